/*
 * A Runnable that calls clearDataForApp on the measurement service with the app's metadata,
 * through the manager's sendToService, which logs the given message if the send fails.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.AppMetadataParcel;

/**
 * Sends the app's consent and collection state to the measurement service.
 */
public final class UpdateUploadStateTask implements Runnable {
    public final MeasurementServiceManager manager;
    public final AppMetadataParcel appInfo;

    public UpdateUploadStateTask(MeasurementServiceManager manager, AppMetadataParcel appInfo) {
        this.manager = manager;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        MeasurementServiceManager.sendToService(manager, "Failed to send the consent settings to the service", service -> service.clearDataForApp(appInfo));
    }
}
