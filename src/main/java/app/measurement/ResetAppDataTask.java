package app.measurement;

import com.google.android.gms.measurement.internal.zzp;

/**
 * Resets the app's analytics data in the runtime.
 */
public final class ResetAppDataTask implements Runnable {
    public final MeasurementServiceImpl service;
    public final zzp appInfo;

    public ResetAppDataTask(MeasurementServiceImpl service, zzp appInfo) {
        this.service = service;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        AppMeasurementRuntime runtime = MeasurementServiceImpl.getContext(service);
        runtime.checkStorageVersion();
        runtime.resetAnalyticsData(appInfo);
    }
}
