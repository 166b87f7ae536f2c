/*
 * Runnable that holds a service, an event and app metadata until run() passes them on; the three
 * fields are set once at construction and read only in run().
 */
package app.measurement;

import com.google.android.gms.measurement.internal.EventParcel;
import com.google.android.gms.measurement.internal.AppMetadataParcel;

/**
 * Logs an event of the calling app: filtered, then through the app's event rules when it has any.
 */
public final class LogEventTask implements Runnable {
    public final MeasurementServiceImpl service;
    public final EventParcel event;
    public final AppMetadataParcel appInfo;

    public LogEventTask(MeasurementServiceImpl service, EventParcel event, AppMetadataParcel appInfo) {
        this.service = service;
        this.event = event;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        // The rules receive filterEvent's result, not the raw event, together with the same
        // metadata.
        service.applyEventRules(service.filterEvent(event, appInfo), appInfo);
    }
}
