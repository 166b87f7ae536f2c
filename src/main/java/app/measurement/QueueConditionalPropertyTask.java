/*
 * Gets the service through the manager, hands the property copy to drainParcelQueue unless it is
 * already stored, and then asks the manager to schedule an upload.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.ConditionalUserPropertyParcel;
import com.google.android.gms.measurement.internal.AppMetadataParcel;

/**
 * Sends a conditional user property to the measurement service through the local store's queue.
 */
public final class QueueConditionalPropertyTask implements Runnable {
    public final MeasurementServiceManager manager;
    public final boolean drain;
    public final AppMetadataParcel appInfo;
    public final boolean stored;
    public final ConditionalUserPropertyParcel copy;
    public final ConditionalUserPropertyParcel property;

    public QueueConditionalPropertyTask(MeasurementServiceManager manager, boolean drain, AppMetadataParcel appInfo, boolean stored, ConditionalUserPropertyParcel copy, ConditionalUserPropertyParcel property) {
        this.manager = manager;
        this.drain = drain;
        this.appInfo = appInfo;
        this.stored = stored;
        this.copy = copy;
        this.property = property;
    }

    @Override
    public final void run() {
        IMeasurementService service = MeasurementServiceManager.getService(manager);
        // Without a service the property is dropped and logged, and no upload is scheduled.
        if (service == null) {
            manager.host.getLogger().error().log("Discarding data. Failed to send conditional user property to service");
            return;
        }
        // When stored is set, null is passed, so only what is already queued is drained.
        manager.drainParcelQueue(service, stored ? null : copy, appInfo);
        MeasurementServiceManager.callScheduleUpload(manager);
    }
}
