/*
 * Worker task queued by ScreenTracker.onActivityPaused when screen reporting is disabled: it
 * reports the pause time to the screen event processor, then clears lastScreen.
 */
package app.measurement;

public final class ActivityPausedRunnable implements Runnable {

    public final ScreenTracker tracker;
    public final long timestamp;

    public ActivityPausedRunnable(ScreenTracker tracker, long timestamp) {
        this.tracker = tracker;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        tracker.host.getScreenEventProcessor().onScreenPaused(timestamp);
        tracker.lastScreen = null;
    }
}
