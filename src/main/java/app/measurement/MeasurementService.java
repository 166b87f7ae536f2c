/*
 * A contract with no shared state, between the adapters and whichever side serves measurement. It
 * covers event logging with or without a caller-supplied timestamp, user and conditional
 * properties, screen queries, listener and callback registration, and indexed test-flag reads.
 * Each implementation decides whether the work runs locally or remotely.
 */
package app.measurement;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

/**
 * The measurement calls of app/measure's adapters, served locally from the hub or by the client
 * core (AppMeasurementImpl) over the dynamite service. The names are the callers': setUserId and
 * clearConditionalUserProperty begin and end an ad unit's exposure, getNowMillis gives a new event
 * id, getMaxNameLength the user property limit, setUserProperty clears a conditional property and
 * getPropertyByIndex reads a test flag (0 String, 1 Long, 2 Double, 3 Integer, 4 Boolean).
 */
public interface MeasurementService {
    long getNowMillis();

    String getCurrentScreenName();

    String getAppId();

    String getCurrentScreenClass();

    int getMaxNameLength(String origin);

    String getCurrentScreenNameCompat();

    Object getPropertyByIndex(int index);

    void setUserId(String adUnitId);

    void registerMeasurementListener(MeasurementListener listener);

    void registerMeasurementCallback(MeasurementCallback callback);

    void logEvent(String origin, String name, Bundle params);

    List getConditionalUserProperties(String origin, String prefix);

    void setConditionalUserProperty(Bundle property);

    void clearConditionalUserProperty(String adUnitId);

    Map getUserPropertyValues(String origin, String prefix, boolean includeInternal);

    /**
     * Unlike logEvent, the caller supplies the event time here.
     */
    void logEventWithTimestamp(String origin, String name, Bundle params, long timestamp);

    void unregisterMeasurementCallback(MeasurementCallback callback);

    void setUserProperty(String name, String clearEventName, Bundle clearEventParams);
}
