/*
 * Carries a screen view captured on the main thread by logScreenView to the backend worker, where
 * run passes the bundle, both screens and the elapsedRealtime timestamp to
 * ScreenTracker.sendScreenView.
 */
package app.measurement;

import android.os.Bundle;

public final class ScreenViewRunnable implements Runnable {

    public final ScreenTracker screen;
    public final Bundle bundle;
    public final ConditionalProperty currentScreen;
    public final ConditionalProperty previousScreen;
    public final long timestamp;

    public ScreenViewRunnable(ScreenTracker screen, Bundle bundle, ConditionalProperty currentScreen, ConditionalProperty previousScreen, long timestamp) {
        this.screen = screen;
        this.bundle = bundle;
        this.currentScreen = currentScreen;
        this.previousScreen = previousScreen;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        ScreenTracker.sendScreenView(screen, bundle, currentScreen, previousScreen, timestamp);
    }
}
