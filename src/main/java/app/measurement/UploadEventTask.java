/*
 * Hands an EventParcel, its app id and a result listener to the hub manager's bundleEvent when the
 * task runs. The references are fixed at construction, so reassigning the caller's variables later
 * does not reach this task. The parcel object itself is shared, not copied.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.EventParcel;

import app.measurement.bridge.ResultCallback;

public final class UploadEventTask implements Runnable {
   public final AppMeasurementDynamiteService service;
   public final String appId;
   public final EventParcel event;
   public final ResultCallback listener;

   public UploadEventTask(AppMeasurementDynamiteService service, ResultCallback listener, EventParcel event, String appId) {
      this.service = service;
      this.listener = listener;
      this.event = event;
      this.appId = appId;
   }

   @Override
   public final void run() {
      this.service.hub.getManager().bundleEvent(this.listener, this.event, this.appId);
   }
}
