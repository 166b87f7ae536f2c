/*
 * Once a service is available, one of two paths is taken: an event with drain set and no app id
 * goes through the manager's parcel queue, and any other event is sent directly with
 * logEventWithOrigin. Either way an upload is scheduled afterwards.
 */
package app.measurement;

import android.text.TextUtils;

import com.google.android.gms.measurement.internal.EventParcel;
import com.google.android.gms.measurement.internal.AppMetadataParcel;

/**
 * Sends an event to the measurement service: through the local store's queue, or, for an event
 * logged for another app, with that app's id.
 */
public final class QueueEventRunnable implements Runnable {
    public final MeasurementServiceManager manager;
    public final boolean drain;
    public final AppMetadataParcel appInfo;
    public final boolean stored;
    public final EventParcel event;
    public final String appId;

    public QueueEventRunnable(MeasurementServiceManager manager, boolean drain, AppMetadataParcel appInfo, boolean stored, EventParcel event, String appId) {
        this.manager = manager;
        this.drain = drain;
        this.appInfo = appInfo;
        this.stored = stored;
        this.event = event;
        this.appId = appId;
    }

    @Override
    public final void run() {
        IMeasurementService service = MeasurementServiceManager.getService(manager);
        if (service == null) {
            manager.host.getLogger().error().log("Discarding data. Failed to send event to service");
            return;
        }
        // An app id sends the event directly under that id even when drain is set, bypassing the
        // queue.
        if (drain && TextUtils.isEmpty(appId)) {
            manager.drainParcelQueue(service, stored ? null : event, appInfo);
        } else {
            try {
                // The logger's tag is passed as the origin; a RemoteException is only logged, and
                // the event is not retried here.
                service.logEventWithOrigin(event, appId, manager.host.getLogger().getLogTag());
            } catch (android.os.RemoteException e) {
                manager.host.getLogger().error().log("Failed to send event to the service", e);
            }
        }
        MeasurementServiceManager.callScheduleUpload(manager);
    }
}
