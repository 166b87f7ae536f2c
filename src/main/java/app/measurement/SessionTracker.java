/*
 * resetSession must run on the worker thread, since checkOnWorkerThread throws otherwise. It only
 * clears the screen event processor's started flag and leaves the engagement timer's mark as it
 * was.
 */
package app.measurement;

/**
 * The app's session as the hub tracks it, with the engagement on its current screen. A reset ends
 * the session, so that the app's next foreground starts a new one.
 */
public final class SessionTracker extends BaseInitializer {
    /** The engagement on the current screen. */
    public final TimeTracker sessionTimer;

    public SessionTracker(AppContext appContext) {
        super(appContext);
        this.sessionTimer = new TimeTracker(appContext);
    }

    @Override
    public final boolean isPrepared() {
        return false;
    }

    /** Ends the current session, so that the app's next foreground starts a new one. */
    public final void resetSession() {
        checkOnWorkerThread();
        host.getScreenEventProcessor().started = false;
    }
}
