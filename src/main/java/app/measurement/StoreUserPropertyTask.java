/*
 * A Runnable that gets the runtime behind the service and checks its storage version before either
 * write. It then removes the property when its value is null, or stores it otherwise, keyed to the
 * app's metadata.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.UserAttributeParcel;
import com.google.android.gms.measurement.internal.AppMetadataParcel;

/**
 * Stores a user property of the app, or removes it when it has no value.
 */
public final class StoreUserPropertyTask implements Runnable {
    public final MeasurementServiceImpl service;
    public final UserAttributeParcel property;
    public final AppMetadataParcel appInfo;

    public StoreUserPropertyTask(MeasurementServiceImpl service, UserAttributeParcel property, AppMetadataParcel appInfo) {
        this.service = service;
        this.property = property;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        AppMeasurementRuntime runtime = MeasurementServiceImpl.getContext(service);
        runtime.checkStorageVersion();
        // A null value means removal; any non-null value, whatever its type, goes to
        // setUserProperty.
        if (property.getValue() == null) {
            runtime.removeUserProperty(property, appInfo);
        } else {
            runtime.setUserProperty(property, appInfo);
        }
    }
}
