package app.measurement;

/**
 * The app's session as the hub tracks it: when the current session started. A reset ends it, so
 * that the next activity of the app starts a new session.
 */
public final class SessionTracker extends BaseInitializer {
    public long sessionStart;

    public SessionTracker(AppContext appContext) {
        super(appContext);
    }

    @Override
    public final boolean isPrepared() {
        return false;
    }

    public final void resetSession() {
        checkOnWorkerThread();
        sessionStart = 0L;
    }
}
