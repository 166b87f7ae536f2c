/*
 * Runnable for the runtime side. When run, it takes the runtime of the service it was built with,
 * runs the storage version check, and passes the held conditional property parcel to
 * processEventRecord.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.ConditionalUserPropertyParcel;

/**
 * Clears a conditional user property of the app; its expired event, when it has one, is logged.
 */
public final class ClearConditionalPropertyTask implements Runnable {
    public final MeasurementServiceImpl service;
    public final ConditionalUserPropertyParcel property;

    public ClearConditionalPropertyTask(MeasurementServiceImpl service, ConditionalUserPropertyParcel property) {
        this.service = service;
        this.property = property;
    }

    @Override
    public final void run() {
        AppMeasurementRuntime runtime = MeasurementServiceImpl.getContext(service);
        // The version check runs before the record is processed, the same order as the other
        // runtime tasks here.
        runtime.checkStorageVersion();
        runtime.processEventRecord(property);
    }
}
