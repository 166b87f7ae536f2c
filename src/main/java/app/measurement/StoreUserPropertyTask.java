package app.measurement;

import com.google.android.gms.measurement.internal.zzks;
import com.google.android.gms.measurement.internal.zzp;

/**
 * Stores a user property of the app, or removes it when it has no value.
 */
public final class StoreUserPropertyTask implements Runnable {
    public final MeasurementServiceImpl service;
    public final zzks property;
    public final zzp appInfo;

    public StoreUserPropertyTask(MeasurementServiceImpl service, zzks property, zzp appInfo) {
        this.service = service;
        this.property = property;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        AppMeasurementRuntime runtime = MeasurementServiceImpl.getContext(service);
        runtime.checkStorageVersion();
        if (property.OooO0oO() == null) {
            runtime.removeUserProperty(property, appInfo);
        } else {
            runtime.setUserProperty(property, appInfo);
        }
    }
}
