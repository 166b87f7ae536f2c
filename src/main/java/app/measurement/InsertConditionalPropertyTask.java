/*
 * Runnable for the runtime side. When run, it checks the storage version, then hands the
 * conditional property parcel together with the app info to the runtime's addConditionalProperty.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.ConditionalUserPropertyParcel;
import com.google.android.gms.measurement.internal.AppMetadataParcel;

/**
 * Stores a conditional user property of the app.
 */
public final class InsertConditionalPropertyTask implements Runnable {
    public final MeasurementServiceImpl service;
    public final ConditionalUserPropertyParcel property;
    public final AppMetadataParcel appInfo;

    public InsertConditionalPropertyTask(MeasurementServiceImpl service, ConditionalUserPropertyParcel property, AppMetadataParcel appInfo) {
        this.service = service;
        this.property = property;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        AppMeasurementRuntime runtime = MeasurementServiceImpl.getContext(service);
        runtime.checkStorageVersion();
        // The app info travels with the property, so the app is not looked up separately here.
        runtime.addConditionalProperty(property, appInfo);
    }
}
