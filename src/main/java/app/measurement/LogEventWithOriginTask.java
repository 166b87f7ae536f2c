/*
 * Runnable that carries an event and an app id to the runtime. run() fetches the runtime through
 * the service, checks its storage version first, then dispatches the event for that app id.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.EventParcel;

/**
 * Logs an event for the app named by its id, with the app's stored metadata.
 */
public final class LogEventWithOriginTask implements Runnable {
    public final MeasurementServiceImpl service;
    public final EventParcel event;
    public final String appId;

    public LogEventWithOriginTask(MeasurementServiceImpl service, EventParcel event, String appId) {
        this.service = service;
        this.event = event;
        this.appId = appId;
    }

    @Override
    public final void run() {
        AppMeasurementRuntime runtime = MeasurementServiceImpl.getContext(service);
        runtime.checkStorageVersion();
        runtime.dispatchEventForApp(event, appId);
    }
}
