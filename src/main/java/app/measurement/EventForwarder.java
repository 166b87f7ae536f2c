/*
 * Adapts measurement callbacks to an EventListener by passing each event's name, type, data and
 * timestamp straight through.
 */
package app.measurement;

import android.os.Bundle;
import android.os.RemoteException;

import app.measurement.bridge.EventListener;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

public final class EventForwarder implements MeasurementCallback {
    public final EventListener listener;
    public final AppMeasurementDynamiteService service;

    public EventForwarder(AppMeasurementDynamiteService service, EventListener listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public final void onEvent(String eventName, String eventType, Bundle eventData, long timestamp) {
        try {
            this.listener.onEvent(eventName, eventType, eventData, timestamp);
        } catch (RemoteException e) {
            AppContext appContext = this.service.hub;
            if (appContext != null) {
                appContext.getLogger().error().log("Event listener threw exception", e);
            }
        }
    }
}
