/*
 * Worker task that sends one user property to the measurement service. It asks the manager for the
 * service and, when none is available, logs an error and drops the data. Otherwise it forwards the
 * parcels and then asks the manager to schedule an upload.
 */
package app.measurement;

import app.common.internal.Preconditions;

import com.google.android.gms.measurement.internal.UserAttributeParcel;
import com.google.android.gms.measurement.internal.AppMetadataParcel;

public final class UserPropertyRunnable implements Runnable {

    public final MeasurementServiceManager tracker;
    public final AppMetadataParcel propertyInfo;
    public final boolean nullValue;
    public final UserAttributeParcel propertyValue;

    public UserPropertyRunnable(MeasurementServiceManager tracker, AppMetadataParcel propertyInfo, boolean nullValue, UserAttributeParcel propertyValue) {
        this.tracker = tracker;
        this.propertyInfo = propertyInfo;
        this.nullValue = nullValue;
        this.propertyValue = propertyValue;
    }

    @Override
    public final void run() {
        final IMeasurementService service = MeasurementServiceManager.getService(tracker);
        if (service == null) {
            tracker.host.getLogger().error().log("Discarding data. Failed to set user property");
            return;
        }
        Preconditions.checkNotNull(propertyInfo);
        // When nullValue is set, null is passed instead of propertyValue.
        tracker.drainParcelQueue(service, nullValue ? null : propertyValue, propertyInfo);
        MeasurementServiceManager.callScheduleUpload(tracker);
    }
}
