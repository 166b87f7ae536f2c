package app.measurement;

import android.os.RemoteException;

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
        IMeasurementService service = MeasurementServiceManager.getService(manager);
        if (service == null) {
            manager.host.getLogger().error().log("Discarding data. Failed to reset data on the service");
            return;
        }
        try {
            service.resetAnalyticsData(appInfo);
        } catch (RemoteException e) {
            manager.host.getLogger().error().log("Failed to reset data on the service", e);
        }
        MeasurementServiceManager.callScheduleUpload(manager);
    }
}
