package app.measurement;

import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzp;

/**
 * Sends the app's consent and collection state to the measurement service.
 */
public final class UpdateUploadStateTask implements Runnable {
    public final MeasurementServiceManager manager;
    public final zzp appInfo;

    public UpdateUploadStateTask(MeasurementServiceManager manager, zzp appInfo) {
        this.manager = manager;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        IMeasurementService service = MeasurementServiceManager.getService(manager);
        if (service == null) {
            manager.host.getLogger().error().log("Discarding data. Failed to send the consent settings to the service");
            return;
        }
        try {
            service.clearDataForApp(appInfo);
        } catch (RemoteException e) {
            manager.host.getLogger().error().log("Failed to send the consent settings to the service", e);
        }
        MeasurementServiceManager.callScheduleUpload(manager);
    }
}
