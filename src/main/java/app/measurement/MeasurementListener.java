/*
 * Interceptor interface called with origin, name, params and timestamp.
 */
package app.measurement;

import android.os.Bundle;

/** Sees each event before measurement logs it (the event interceptor). */
public interface MeasurementListener {
    void onEvent(String origin, String name, Bundle params, long timestamp);
}
