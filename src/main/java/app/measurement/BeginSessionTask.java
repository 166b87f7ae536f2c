/*
 * A Runnable built with a service and an app parcel. When it runs, it reaches the runtime through
 * MeasurementServiceImpl.getContext and hands the parcel over.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.AppMetadataParcel;

/**
 * The app was launched: the runtime handles its first open, update or new session.
 */
public final class BeginSessionTask implements Runnable {
    public final MeasurementServiceImpl service;
    public final AppMetadataParcel appInfo;

    public BeginSessionTask(MeasurementServiceImpl service, AppMetadataParcel appInfo) {
        this.service = service;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        AppMeasurementRuntime runtime = MeasurementServiceImpl.getContext(service);
        // Runs first, so handleAppRecord works on storage that has already been version-checked.
        runtime.checkStorageVersion();
        runtime.handleAppRecord(appInfo);
    }
}
