package app.measurement;

import com.google.android.gms.measurement.internal.zzab;
import com.google.android.gms.measurement.internal.zzp;

/**
 * Stores a conditional user property of the app.
 */
public final class InsertConditionalPropertyTask implements Runnable {
    public final MeasurementServiceImpl service;
    public final zzab property;
    public final zzp appInfo;

    public InsertConditionalPropertyTask(MeasurementServiceImpl service, zzab property, zzp appInfo) {
        this.service = service;
        this.property = property;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        AppMeasurementRuntime runtime = MeasurementServiceImpl.getContext(service);
        runtime.checkStorageVersion();
        runtime.addConditionalProperty(property, appInfo);
    }
}
