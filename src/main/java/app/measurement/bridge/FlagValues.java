/*
 * Static accessors that unbox two MeasurementFlags values to long; each cast throws
 * ClassCastException when the flag's get returns something other than a Long.
 */
package app.measurement.bridge;

/** The measurement flag values that FlagDefinitions' int and long loaders read. */
public final class FlagValues {
    private FlagValues() {
    }

    /** measurement.upload.max_events_per_day. */
    public static long getIntValue() {
        return (Long) MeasurementFlags.maxEventsPerDay.get();
    }

    /** measurement.upload.window_interval. */
    public static long getLongValue() {
        return (Long) MeasurementFlags.uploadWindowInterval.get();
    }
}
