package app.measurement;

import com.google.android.gms.measurement.internal.zzp;

/**
 * Asks the measurement service to reset the app's analytics data.
 */
public final class ResetAnalyticsDataTask implements Runnable {
    public final MeasurementServiceManager manager;
    public final zzp appInfo;

    public ResetAnalyticsDataTask(MeasurementServiceManager manager, zzp appInfo) {
        this.manager = manager;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        MeasurementServiceManager.sendToService(manager, "Failed to reset data on the service", service -> service.resetAnalyticsData(appInfo));
    }
}
