/*
 * Wraps the LogSink that rule programs log to, and unwrap hands that sink back.
 */
package app.measurement.bridge;

/**
 * The log that rule programs write to through their log function.
 */
public final class ValueResult {
    public final LogSink sink;

    public ValueResult(LogSink sink) {
        this.sink = sink;
    }

    /**
     * A null argument throws NullPointerException.
     */
    public static LogSink unwrap(ValueResult value) {
        return value.sink;
    }
}
