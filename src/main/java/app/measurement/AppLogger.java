/*
 * Gives the hub five log writers, one per android.util.Log priority, each holding this logger and
 * its priority. getLogTag reads the measurement.log_tag flag on every call, so a change to the
 * flag applies to lines logged afterwards.
 */
package app.measurement;

import android.util.Log;

import app.measurement.bridge.MeasurementFlags;

/**
 * The hub's log: one writer per level, all under the tag of the measurement.log_tag flag.
 */
public final class AppLogger extends BaseInitializer {
    public final LogWriter error = new LogWriter(this, Log.ERROR);
    public final LogWriter warning = new LogWriter(this, Log.WARN);
    public final LogWriter info = new LogWriter(this, Log.INFO);
    public final LogWriter debug = new LogWriter(this, Log.DEBUG);
    public final LogWriter verbose = new LogWriter(this, Log.VERBOSE);

    public AppLogger(AppContext appContext) {
        super(appContext);
    }

    @Override
    public final boolean isPrepared() {
        return false;
    }

    /** How an app id appears in the log. */
    public static Object formatAppId(String appId) {
        // Returns the id unchanged, and the log records it as is.
        return appId;
    }

    public final String getLogTag() {
        return (String) MeasurementFlags.logTag.get();
    }

    public final LogWriter error() {
        return error;
    }

    public final LogWriter warning() {
        return warning;
    }

    public final LogWriter info() {
        return info;
    }

    public final LogWriter debug() {
        return debug;
    }

    public final LogWriter verbose() {
        return verbose;
    }
}
