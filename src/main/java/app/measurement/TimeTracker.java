/*
 * Keeps one elapsed-realtime mark. endSession measures from the mark to the given time, logs the
 * span as _e through the data source with the current screen's parameters, and moves the mark.
 * start and stop move the mark without logging. endSession must run on the backend's worker
 * thread.
 */
package app.measurement;

import android.os.Bundle;

/**
 * The app's engagement on its current screen: from the mark (the resume, or the last _e) to the
 * end, the time goes out as the _e event with its _et parameter.
 */
public final class TimeTracker {
    public final AppContext host;
    /** The elapsed-realtime mark where the current engagement began. */
    public long lastTimestamp;

    public TimeTracker(AppContext host) {
        this.host = host;
    }

    /**
     * Ends the engagement at the elapsed-realtime time: logs _e unless it lasted under a second
     * (a session's engagement always counts). True when the event was logged.
     */
    public final boolean endSession(boolean active, boolean background, long elapsed) {
        host.getBackend().checkOnWorkerThread();
        long engaged = elapsed - lastTimestamp;
        // E.g. mark 5000, elapsed 5600, active false: 600 < 1000, so nothing is logged and the
        // mark stays at 5000, to be measured from again.
        if (!active && engaged < 1000L) {
            host.getLogger().verbose().log("Screen exposed for less than 1000 ms. Event not sent. time", engaged);
            return false;
        }
        if (!background) {
            // In the foreground a negative span, meaning a time before the mark, is clamped to 0;
            // in the background it is passed on as computed.
            engaged = Math.max(0L, engaged);
        }
        Bundle params = new Bundle();
        params.putLong("_et", engaged);
        // Screen parameters come from the screen tracker, which is asked with the negation of
        // background.
        ScreenUtils.applyParams(host.getScreenTracker().getScreen(!background), params, true);
        host.getDataSource().logEvent("auto", "_e", host.getClock().now(), params);
        // The mark moves only when the event was logged, so the next span starts here.
        lastTimestamp = elapsed;
        return true;
    }

    /** Ends the engagement at the time, unlogged. */
    public final void stop(long elapsed) {
        lastTimestamp = elapsed;
    }

    /** Begins a new engagement at the time. */
    public final void start(boolean active, boolean background, long elapsed) {
        // active and background are not used; only the mark moves.
        lastTimestamp = elapsed;
    }
}
