/*
 * Hands the app metadata to the service's resetAnalyticsData through the manager's sendToService,
 * together with the message to log if the call fails.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.AppMetadataParcel;

/**
 * Asks the measurement service to reset the app's analytics data.
 */
public final class ResetAnalyticsDataTask implements Runnable {
    public final MeasurementServiceManager manager;
    public final AppMetadataParcel appInfo;

    public ResetAnalyticsDataTask(MeasurementServiceManager manager, AppMetadataParcel appInfo) {
        this.manager = manager;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        MeasurementServiceManager.sendToService(manager, "Failed to reset data on the service", service -> service.resetAnalyticsData(appInfo));
    }
}
