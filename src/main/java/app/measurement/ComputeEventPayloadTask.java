/*
 * Callable for the runtime side. It checks storage, builds app metadata for the app id, and lets
 * the runtime process the event. It then returns the serialized bytes of a one-bundle upload batch
 * that holds that same event. When no metadata can be built it returns null early, and the event
 * is not processed at all.
 */
package app.measurement;

import app.measurement.bridge.EventBundle;
import app.measurement.bridge.UploadBatch;
import com.google.android.gms.measurement.internal.EventParcel;
import com.google.android.gms.measurement.internal.AppMetadataParcel;

import java.util.concurrent.Callable;

/**
 * Logs an event of the app and hands back the upload batch that carries it: one bundle with the
 * app's id and the event. Null without app data.
 */
public final class ComputeEventPayloadTask implements Callable {
    public final MeasurementServiceImpl service;
    public final EventParcel event;
    public final String appId;

    public ComputeEventPayloadTask(MeasurementServiceImpl service, EventParcel event, String appId) {
        this.service = service;
        this.event = event;
        this.appId = appId;
    }

    @Override
    public final Object call() {
        AppMeasurementRuntime runtime = MeasurementServiceImpl.getContext(service);
        runtime.checkStorageVersion();
        AppMetadataParcel app = runtime.buildAppMetadata(appId);
        if (app == null) {
            return null;
        }
        runtime.processEvent(event, app);
        // The payload copies the event's origin, name, time and params, with 0 as the previous
        // time, which skips the reverse-timestamp warning.
        EventPayload payload = new EventPayload(runtime.getAppContext(), event.origin, appId, event.name, event.timestamp, 0L, event.params.toBundle());
        // Start and end timestamps are both the event's own time, since the bundle carries only
        // that one event.
        EventBundle.Builder bundle = EventBundle.newBuilder().setProtocolVersion(1).setPlatform("android").setAppId(appId)
                .addEvents(runtime.getUtils().toEventProto(payload)).setStartTimestamp(event.timestamp).setEndTimestamp(event.timestamp);
        return UploadBatch.newBuilder().addBundle(bundle).build().toByteArray();
    }
}
