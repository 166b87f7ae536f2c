package app.measurement;

import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzp;

/**
 * Tells the measurement service that the app was launched (first open, update, session start).
 */
public final class SendPendingUploadsTask implements Runnable {
    public final MeasurementServiceManager manager;
    public final zzp appInfo;

    public SendPendingUploadsTask(MeasurementServiceManager manager, zzp appInfo) {
        this.manager = manager;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        IMeasurementService service = MeasurementServiceManager.getService(manager);
        if (service == null) {
            manager.host.getLogger().error().log("Discarding data. Failed to send app launch to the service");
            return;
        }
        try {
            service.beginSession(appInfo);
        } catch (RemoteException e) {
            manager.host.getLogger().error().log("Failed to send app launch to the service", e);
        }
        MeasurementServiceManager.callScheduleUpload(manager);
    }
}
