package app.measurement;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.measurement.internal.zzks;
import com.google.android.gms.measurement.internal.zzp;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Asks the measurement service for the app's user properties and sets its session id (_sid; null without one) in the reference. The caller waits on the reference, which is notified either way.
 */
public final class GetSessionIdRefTask implements Runnable {
    public final MeasurementServiceManager manager;
    public final AtomicReference reference;
    public final zzp appInfo;
    public final boolean includeInternal;

    public GetSessionIdRefTask(MeasurementServiceManager manager, AtomicReference reference, zzp appInfo, boolean includeInternal) {
        this.manager = manager;
        this.reference = reference;
        this.appInfo = appInfo;
        this.includeInternal = includeInternal;
    }

    @Override
    public final void run() {
        synchronized (reference) {
            try {
                IMeasurementService service = MeasurementServiceManager.getService(manager);
                if (service == null) {
                    manager.host.getLogger().error().log("Failed to get session id; not connected to service");
                    return;
                }
                List properties = service.getUserPropertiesForApp(appInfo, includeInternal);
                reference.set(null);
                for (Object item : properties == null ? Collections.emptyList() : properties) {
                    zzks property = (zzks) item;
                    if ("_sid".equals(property.OooOo0)) {
                        reference.set(property.OooO0oO());
                    }
                }
                MeasurementServiceManager.callScheduleUpload(manager);
            } catch (RemoteException e) {
                manager.host.getLogger().error().log("Failed to get session id; remote exception", e);
            } finally {
                reference.notify();
            }
        }
    }
}
