/*
 * One callback, onEvent, taking the app id, the event's name and its parameter bundle.
 */
package app.measurement;

import android.os.Bundle;

/**
 * Receives events that the runtime raises itself, such as the error event.
 */
public interface EventSink {
    void onEvent(String appId, String eventName, Bundle params);
}
