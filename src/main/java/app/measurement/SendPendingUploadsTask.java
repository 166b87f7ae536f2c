/*
 * A Runnable that calls beginSession on the measurement service with the app's metadata, through
 * the manager's sendToService, which is given the message to log if the send fails.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.AppMetadataParcel;

/**
 * Tells the measurement service that the app was launched (first open, update, session start).
 */
public final class SendPendingUploadsTask implements Runnable {
    public final MeasurementServiceManager manager;
    public final AppMetadataParcel appInfo;

    public SendPendingUploadsTask(MeasurementServiceManager manager, AppMetadataParcel appInfo) {
        this.manager = manager;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        MeasurementServiceManager.sendToService(manager, "Failed to send app launch to the service", service -> service.beginSession(appInfo));
    }
}
