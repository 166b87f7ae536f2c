/*
 * Worker task queued by ScreenTracker.onActivityResumed when screen reporting is disabled; it sets
 * lastScreen back to the tracker's fallbackScreen.
 */
package app.measurement;

public final class ScreenRestoreRunnable implements Runnable {

    public final ScreenTracker tracker;

    public ScreenRestoreRunnable(ScreenTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void run() {
        tracker.lastScreen = ScreenTracker.getFallbackScreen(tracker);
    }
}
