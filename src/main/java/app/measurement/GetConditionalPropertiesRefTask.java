package app.measurement;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.measurement.internal.zzks;
import com.google.android.gms.measurement.internal.zzp;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Asks the measurement service for conditional user properties (of the calling app, or of the app named) and sets the list in the reference. The caller waits on the reference, which is notified either way.
 */
public final class GetConditionalPropertiesRefTask implements Runnable {
    public final MeasurementServiceManager manager;
    public final AtomicReference reference;
    public final String appId;
    public final String origin;
    public final String prefix;
    public final zzp appInfo;

    public GetConditionalPropertiesRefTask(MeasurementServiceManager manager, AtomicReference reference, String appId, String origin, String prefix, zzp appInfo) {
        this.manager = manager;
        this.reference = reference;
        this.appId = appId;
        this.origin = origin;
        this.prefix = prefix;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        synchronized (reference) {
            try {
                IMeasurementService service = MeasurementServiceManager.getService(manager);
                if (service == null) {
                    manager.host.getLogger().error().log("Failed to get conditional properties; not connected to service");
                    return;
                }
                reference.set(TextUtils.isEmpty(appId) ? service.getConditionalPropertiesForApp(origin, prefix, appInfo)
                        : service.getConditionalUserProperties(appId, origin, prefix));
                MeasurementServiceManager.callScheduleUpload(manager);
            } catch (RemoteException e) {
                manager.host.getLogger().error().log("Failed to get conditional properties; remote exception", e);
            } finally {
                reference.notify();
            }
        }
    }
}
