/*
 * Runs three steps in order: it finishes the screen's session with the pause time, reports the
 * pause to the event processor, and then clears the tracker's lastScreen.
 */
package app.measurement;

/**
 * An activity was paused at the elapsed-realtime time: its screen's engagement ends and the app
 * goes to the background, on the worker thread.
 */
public final class ScreenEndRunnable implements Runnable {
    public final ScreenTracker tracker;
    public final ConditionalProperty screen;
    public final long time;

    public ScreenEndRunnable(ScreenTracker tracker, ConditionalProperty screen, long time) {
        this.tracker = tracker;
        this.screen = screen;
        this.time = time;
    }

    @Override
    public final void run() {
        ScreenTracker.finishScreenSession(tracker, screen, true, time);
        tracker.host.getScreenEventProcessor().onScreenPaused(time);
        tracker.lastScreen = null;
    }
}
