package app.measurement;

import app.measurement.bridge.EventBundle;
import app.measurement.bridge.UploadBatch;
import com.google.android.gms.measurement.internal.zzau;
import com.google.android.gms.measurement.internal.zzp;

import java.util.concurrent.Callable;

/**
 * Logs an event of the app and hands back the upload batch that carries it: one bundle with the
 * app's id and the event. Null without app data.
 */
public final class ComputeEventPayloadTask implements Callable {
    public final MeasurementServiceImpl service;
    public final zzau event;
    public final String appId;

    public ComputeEventPayloadTask(MeasurementServiceImpl service, zzau event, String appId) {
        this.service = service;
        this.event = event;
        this.appId = appId;
    }

    @Override
    public final Object call() {
        AppMeasurementRuntime runtime = MeasurementServiceImpl.getContext(service);
        runtime.checkStorageVersion();
        zzp app = runtime.buildAppMetadata(appId);
        if (app == null) {
            return null;
        }
        runtime.processEvent(event, app);
        EventPayload payload = new EventPayload(runtime.getAppContext(), event.OooOo0O, appId, event.OooOo00, event.OooOo0o, 0L, event.OooOo0.OooOO0O());
        EventBundle.Builder bundle = EventBundle.newBuilder().setProtocolVersion(1).setPlatform("android").setAppId(appId)
                .addEvents(runtime.getUtils().toEventProto(payload)).setStartTimestamp(event.OooOo0o).setEndTimestamp(event.OooOo0o);
        return UploadBatch.newBuilder().addBundle(bundle).build().toByteArray();
    }
}
