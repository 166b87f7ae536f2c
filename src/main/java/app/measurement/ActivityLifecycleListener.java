/*
 * Forwards Android activity lifecycle callbacks to one ScreenTracker. Creation restores saved
 * screen state, resume and pause pass straight through, and saving instance state writes screen
 * state into the outgoing Bundle. Destruction drops the activity's screen, and start and stop are
 * ignored.
 */
package app.measurement;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Feeds the app's activity lifecycle to the screen tracker: screens, screen views, engagement and
 * sessions follow the activities.
 */
public final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    public final ScreenTracker tracker;

    public ActivityLifecycleListener(ScreenTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // savedInstanceState is null on a fresh launch. On recreation it is the Bundle that
        // saveScreenState filled in onActivitySaveInstanceState.
        tracker.restoreScreenState(activity, savedInstanceState);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        tracker.onActivityResumed(activity);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        tracker.onActivityPaused(activity);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        tracker.saveScreenState(activity, outState);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        tracker.removeActivityScreen(activity);
    }
}
