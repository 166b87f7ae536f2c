/*
 * Runnable that hands one event and its origin to the measurement service to be turned into a byte
 * payload, asks for an upload to be scheduled only if that call returns, and passes the payload,
 * or null, to the callback.
 */
package app.measurement;

import android.os.RemoteException;

import app.measurement.bridge.ResultCallback;

import com.google.android.gms.measurement.internal.EventParcel;

public final class EventUploadTask implements Runnable {
  public final EventParcel event;

  public final ResultCallback callback;

  public final String origin;

  public final MeasurementServiceManager measurement;

  @Override
  public final void run() {
    byte[] result = null;
    try {
      IMeasurementService service = MeasurementServiceManager.getService(this.measurement);

      if (service == null) {
        measurement.host.getLogger().error()
                .log("Discarding data. Failed to send event to service to bundle");
        return;
      }
      result = service.computeEventPayload(this.event, this.origin);
      MeasurementServiceManager.callScheduleUpload(this.measurement);
    } catch (RemoteException e) {
      measurement.host.getLogger().error().log("Failed to send event to the service to bundle", e);
    } finally {
      // Runs on every exit, including the no-service return and the remote failure, so
      // deliverBytes is reached on each path; result is null unless the service call returned.
      measurement.host.getScreenUtils().deliverBytes(this.callback, result);
    }
  }

  public EventUploadTask(
          MeasurementServiceManager measurement, EventParcel event, String origin, ResultCallback callback) {
    this.measurement = measurement;
    this.event = event;
    this.origin = origin;
    this.callback = callback;
  }
}
