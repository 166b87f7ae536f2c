/*
 * Client-side Runnable that sends the held app info to the service's disconnectApp through the
 * manager's sendToService helper. The helper is also given the error text to log if the send
 * fails.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.AppMetadataParcel;

/**
 * Tells the measurement service that the app's stored client data was cleared, so that it refreshes the app's info.
 */
public final class ClearStoredDataTask implements Runnable {
    public final MeasurementServiceManager manager;
    public final AppMetadataParcel appInfo;

    public ClearStoredDataTask(MeasurementServiceManager manager, AppMetadataParcel appInfo) {
        this.manager = manager;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        MeasurementServiceManager.sendToService(manager, "Failed to send the app info to the service", service -> service.disconnectApp(appInfo));
    }
}
