/*
 * Casts the flag's value to Long and unboxes it, so a value of another type throws
 * ClassCastException and a null value throws NullPointerException.
 */
package shared;

import app.measurement.bridge.MeasurementFlags;

/** The measurement flag value that FlagDefinitions' backoff loader reads. */
public final class CoreFlags {
    private CoreFlags() {
    }

    /** measurement.upload.backoff_period (a time, despite the loader's name). */
    public static long uploadBackoffPeriod() {
        return (Long) MeasurementFlags.uploadBackoffPeriod.get();
    }
}
