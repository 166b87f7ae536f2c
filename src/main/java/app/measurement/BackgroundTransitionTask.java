/*
 * Runnable that performs the move to the background for one BackgroundEvent. It cancels pending
 * work on the target's owner, logs the change, and sets the stored background flag. When
 * measurement is disabled, it restarts the session timer. It then logs an "_ab" event with origin
 * "auto" at the event's timestamp.
 */
package app.measurement;

import android.os.Bundle;

public final class BackgroundTransitionTask implements Runnable {
    public final BackgroundEvent state;

    public BackgroundTransitionTask(BackgroundEvent state) {
        this.state = state;
    }

    @Override
    public final void run() {
        // entering a background state
        BackgroundEvent state = this.state;

        BackgroundEventTarget target = state.target;
        long timestamp = state.timestamp;
        long sessionTime = state.sessionTime;

        target.owner.cancelPending();
        target.owner.runtime.getLogger().verbose().log("Application going to the background");
        // Update preferences
        target.owner.runtime.getStorage().backgroundFlag.set(true);

        Bundle bundle = new Bundle();

        // reset data
        if (!target.owner.runtime.getConfig().isMeasurementEnabled()) {

            // Stopping and then starting at the same sessionTime ends the current timing and
            // begins a new one at that instant, with both start flags false.
            target.owner.sessionTimer.stop(sessionTime);
            target.owner.sessionTimer.start(false, false, sessionTime);
        }

        // The bundle is never filled, so the "_ab" event carries no parameters.
        target.owner.runtime
                .getEvents()
                .logEvent("auto", "_ab", timestamp, bundle);
    }
}
