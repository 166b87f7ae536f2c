/*
 * Driven on the worker thread by the pause and resume runnables. A pause records its elapsed time
 * and runs the background transition at once. A resume compares the gap since that pause with the
 * stored session timeout.
 */
package app.measurement;

/**
 * Follows the app between foreground and background: a return after the session timeout (or the
 * first foreground) starts a new session, with the _s event and the _sid user property.
 */
public final class ScreenEventProcessor extends BaseInitializer {
    /** Elapsed-realtime time of the last pause; 0 before the first. */
    public long lastPause;
    public boolean started;
    public final AppContext runtime;
    /** The engagement timer (the session tracker's). */
    public final TimeTracker sessionTimer;

    public ScreenEventProcessor(AppContext host) {
        super(host);
        this.runtime = host;
        this.sessionTimer = host.getSessionTracker().sessionTimer;
    }

    /** Nothing is deferred here: foreground work runs when the app resumes. */
    public final void cancelPending() {
    }

    @Override
    public final boolean isPrepared() {
        return false;
    }

    public final void onScreenPaused(long elapsed) {
        checkOnWorkerThread();
        lastPause = elapsed;
        // The transition task runs synchronously on this thread and receives both the wall-clock
        // time and the elapsed time.
        new BackgroundTransitionTask(new BackgroundEvent(new BackgroundEventTarget(this), host.getClock().now(), elapsed)).run();
    }

    public final void onScreenResumed(long elapsed) {
        checkOnWorkerThread();
        // Every resume clears the background flag and sets the timer's timestamp, whether or not a
        // session starts.
        host.getPrefs().backgroundFlag.set(false);
        host.getSessionTracker().sessionTimer.lastTimestamp = elapsed;
        // Example: lastPause 10000, a resume at 1900000 and a timeout of 1800000 give a gap of
        // 1890000, which starts a new session. The first resume always starts one, because started
        // is false.
        boolean timedOut = started && elapsed - lastPause >= host.getPrefs().sessionTimeout.get();
        if (!started || timedOut) {
            started = true;
            long now = host.getClock().now();
            host.getLogger().verbose().log("Starting a new session", now);
            // _sid is the wall-clock time in whole seconds, so 5000123 ms gives 5000; it is set
            // before _s is logged.
            host.getDataSource().setUserProperty("auto", "_sid", now / 1000L, now);
            host.getDataSource().logEvent("auto", "_s", now, new android.os.Bundle());
        }
    }
}
