/*
 * Observer interface for logged events, called with origin and timestamp.
 */
package app.measurement;

import android.os.Bundle;

/** Told of each event that measurement logs. */
public interface MeasurementCallback {
    void onEvent(String origin, String name, Bundle params, long timestamp);
}
