/*
 * Works on the runtime reached through MeasurementServiceImpl rather than on a remote service
 * connection.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.AppMetadataParcel;

/**
 * Resets the app's analytics data in the runtime.
 */
public final class ResetAppDataTask implements Runnable {
    public final MeasurementServiceImpl service;
    public final AppMetadataParcel appInfo;

    public ResetAppDataTask(MeasurementServiceImpl service, AppMetadataParcel appInfo) {
        this.service = service;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        AppMeasurementRuntime runtime = MeasurementServiceImpl.getContext(service);
        // The storage version check always runs before the app's data is reset.
        runtime.checkStorageVersion();
        runtime.resetAnalyticsData(appInfo);
    }
}
