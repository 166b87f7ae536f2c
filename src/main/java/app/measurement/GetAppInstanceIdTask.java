package app.measurement;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.measurement.internal.zzks;
import com.google.android.gms.measurement.internal.zzp;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Asks the measurement service for the app instance id, keeps it in the prefs and sets it in the reference. The caller waits on the reference, which is notified either way.
 */
public final class GetAppInstanceIdTask implements Runnable {
    public final MeasurementServiceManager manager;
    public final AtomicReference reference;
    public final zzp appInfo;

    public GetAppInstanceIdTask(MeasurementServiceManager manager, AtomicReference reference, zzp appInfo) {
        this.manager = manager;
        this.reference = reference;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        synchronized (reference) {
            try {
                IMeasurementService service = MeasurementServiceManager.getService(manager);
                if (service == null) {
                    manager.host.getLogger().error().log("Failed to get app instance id; not connected to service");
                    return;
                }
                String appInstanceId = service.getAppInstanceId(appInfo);
                reference.set(appInstanceId);
                if (appInstanceId != null) {
                    manager.host.getPrefs().appInstanceId.set(appInstanceId);
                }
                MeasurementServiceManager.callScheduleUpload(manager);
            } catch (RemoteException e) {
                manager.host.getLogger().error().log("Failed to get app instance id; remote exception", e);
            } finally {
                reference.notify();
            }
        }
    }
}
