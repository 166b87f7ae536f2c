/*
 * Tracks which screen the app shows and turns changes into "_vs" screen view events. Main-thread
 * entry points (activity resume, pause, save and restore of instance state, setCurrentScreen,
 * logScreenView) update the volatile currentScreen, previousScreen and pendingScreen fields and
 * the per-activity map activityScreens. They then queue runnables on the host backend that carry
 * an elapsedRealtime timestamp. On the worker thread, logScreenEvent builds the event bundle, ends
 * the previous screen's timed session and records lastScreen and fallbackScreen, which getScreen
 * reads. Most entry points branch on the config's isScreenReportingEnabled flag, and the lock
 * field guards the foreground state and the resumed activity.
 */
package app.measurement;

import androidx.annotation.Size;

import androidx.annotation.GuardedBy;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.WorkerThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import app.common.internal.Preconditions;

import androidx.annotation.VisibleForTesting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ScreenTracker extends BaseInitializer {

    /**
     * Set by logScreenView to the screen it just logged and cleared when a different activity
     * resumes with reporting enabled; getActivityScreen returns it in place of the activity's own
     * entry while it is set.
     */
    public volatile ConditionalProperty pendingScreen;
    /**
     * Main-thread view of the screen on display; onActivityPaused sets it to null, and after that
     * callers fall back to previousScreen as the referrer.
     */
    public volatile ConditionalProperty currentScreen;
    public volatile ConditionalProperty previousScreen;

    /**
     * Written on the worker thread by logScreenEvent, cleared by ActivityPausedRunnable and
     * restored from fallbackScreen by ScreenRestoreRunnable.
     */
    @VisibleForTesting
    public ConditionalProperty lastScreen;

    /**
     * Monitor held by onActivityResumed, removeActivityScreen, onActivityPaused and logScreenView
     * while they touch resumedActivity, needsScreenView and isAppForeground.
     */
    public final Object lock = new Object();

    @GuardedBy("activityLock")
    public Activity resumedActivity;
    /**
     * Set on pause and cleared when a new activity resumes or when logScreenView consumes it; only
     * while it is set does logScreenView reject a call that repeats the current name and class.
     */
    @GuardedBy("activityLock")
    public volatile boolean needsScreenView;
    /**
     * logScreenView refuses to log while this is false; resume sets it and pause clears it.
     */
    @GuardedBy("activityLock")
    public boolean isAppForeground;
    /**
     * Keyed by Activity instance; entries come from getActivityScreen, setCurrentScreen and
     * restoreScreenState, and removeActivityScreen deletes them when reporting is enabled.
     */
    public final Map activityScreens = new ConcurrentHashMap();

    /**
     * Written together with screenInfo by setScreenName while holding this object's monitor.
     */
    @GuardedBy("this")
    public String screenName;
    @GuardedBy("this")
    public ConditionalProperty screenInfo;

    /**
     * Most recent screen with timedOut set, as recorded by logScreenEvent; getScreen(true) returns
     * it when lastScreen is null.
     */
    public ConditionalProperty fallbackScreen;

    public ScreenTracker(AppContext host) {
        super(host);
    }

    /**
     * Removes screen_name and screen_class from the caller's bundle, because logScreenView already
     * stored them in currentScreen, then logs with endLastScreen true so the previous screen's
     * session is closed.
     */
    public static void sendScreenView(ScreenTracker tracker, Bundle bundle, ConditionalProperty currentScreen, ConditionalProperty previousScreen, long timestamp) {
        bundle.remove("screen_name");
        bundle.remove("screen_class");
        tracker.logScreenEvent(currentScreen, previousScreen, timestamp, true, bundle);
    }

    /**
     * Rotates currentScreen into previousScreen and hands the change to the worker through
     * UpdatePropertyTask together with an elapsedRealtime timestamp taken on the main thread, so
     * the task sees when the change happened rather than when it runs.
     */
    @MainThread
    public final void updateScreen(Activity activity, ConditionalProperty currentScreen, boolean isNavEvent) {
        // The referrer is the screen current before this call, or, if none is current (for example
        // right after a pause), the one before it.
        ConditionalProperty previousScreen = this.currentScreen != null ? this.currentScreen : this.previousScreen;
        // Screens without an origin get the activity's class name as origin; name,
        // creationTimestamp, timedOut and triggerTime are kept.
        if (currentScreen.origin == null) {
            String className = activity != null ? getClassScreenName(activity.getClass(), "Activity") : null;
            currentScreen = new ConditionalProperty(currentScreen.name, className, currentScreen.creationTimestamp, currentScreen.timedOut, currentScreen.triggerTime);
        }
        this.previousScreen = this.currentScreen;
        this.currentScreen = currentScreen;

        final long currentTimeMillis = this.host.getClock().elapsedRealtime();
        this.host.getBackend().execute(new UpdatePropertyTask(this, currentScreen, previousScreen, currentTimeMillis, isNavEvent));
    }

    @Override
    public final boolean isPrepared() {
        return false;
    }

    /**
     * Worker-thread core that emits a "_vs" event only when the screen differs from
     * previousScreen, then closes the last screen's session if asked and records the new screen as
     * lastScreen.
     */
    @WorkerThread
    public final void logScreenEvent(ConditionalProperty screen, ConditionalProperty previousScreen, long timestamp, boolean endLastScreen, Bundle bundle) {
        this.checkOnWorkerThread();

        // Two screens count as the same only when creationTimestamp, origin and name all match;
        // with previous (5, "Main", "home") and screen (5, "Main", "home") no event is logged, and
        // a null previous always yields an event.
        boolean isScreenChanged = previousScreen != null
                && previousScreen.creationTimestamp == screen.creationTimestamp
                && ScreenUtils.areEqual(previousScreen.origin, screen.origin)
                && ScreenUtils.areEqual(previousScreen.name, screen.name);

        isScreenChanged = isScreenChanged ^ true;
        // A session is closed only when the caller asks for it and a screen has been recorded
        // before.
        boolean isPendingScreen = endLastScreen && this.lastScreen != null;
        if (isScreenChanged) {
            final Bundle mutableBundle;
            if (bundle != null) {
                // The bundle is copied so the screen and referrer parameters never change the
                // caller's bundle.
                mutableBundle = new Bundle(bundle);
            } else {
                mutableBundle = new Bundle();
            }

            ScreenUtils.applyParams(screen, mutableBundle, true);

            // Referrer parameters: _pn and _pc only when present, _pi always.
            if (previousScreen != null) {
                if (previousScreen.name != null) {
                    mutableBundle.putString("_pn", previousScreen.name);
                }
                if (previousScreen.origin != null) {
                    mutableBundle.putString("_pc", previousScreen.origin);
                }
                mutableBundle.putLong("_pi", previousScreen.creationTimestamp);
            }

            if (isPendingScreen) {
                // The time since the session timer's lastTimestamp is added as a duration and the
                // timer moves to this timestamp; with lastTimestamp 1000 and timestamp 4000, 3000
                // is added, while a zero or negative gap adds nothing but still moves the timer.
                final TimeTracker timeTracker = host.getSessionTracker().sessionTimer;
                final long lastSessionDuration = timestamp - timeTracker.lastTimestamp;
                timeTracker.lastTimestamp = timestamp;
                if (lastSessionDuration > 0) {
                    host.getScreenUtils().addDuration(mutableBundle, lastSessionDuration);
                }
            }

            if (!host.getConfig().isScreenReportingEnabled()) {
                mutableBundle.putLong("_mst", 1L);
            }

            // Screens built by logScreenView have timedOut set, so they are logged with origin
            // "app" and, when nonzero, their triggerTime; all others are logged as "auto" with the
            // clock's current time.
            final String origin = screen.timedOut != true ? "auto" : "app";
            long currentTime = host.getClock().now();
            if (screen.timedOut && screen.triggerTime != 0L) {
                currentTime = screen.triggerTime;
            }
            host.getDataSource().logEvent(origin, "_vs", currentTime, mutableBundle);
        }

        // The session ends after the event is logged, so the event carries the previous screen's
        // duration before the timer closes it.
        if (isPendingScreen) {
            this.endScreenSession(this.lastScreen, true, timestamp);
        }

        // lastScreen and the manager's task queue are updated even when no event was logged
        // because the screen was unchanged.
        this.lastScreen = screen;
        if (screen.timedOut) {
            this.fallbackScreen = screen;
        }
        this.host.getManager().enqueueTask(screen);
    }

    /**
     * Marks lastScreen inactive only when the session timer reports that it ended the session; a
     * null lastScreen is passed to the timer as inactive.
     */
    @WorkerThread
    public final void endScreenSession(ConditionalProperty lastScreen, boolean enterBackground, long timestamp) {
        boolean isActive = lastScreen != null && lastScreen.active;
        if (this.host.getSessionTracker().sessionTimer.endSession(isActive, enterBackground, timestamp)) {
            if (lastScreen != null) {
                lastScreen.active = false;
            }
        }
    }

    // Simple class name, cut to at most 100 characters.
    @VisibleForTesting
    public final String getClassScreenName(Class type, String fallback) {
        // Anonymous and local classes have no canonical name, so the literal "Activity" is
        // returned for them.
        String className = type.getCanonicalName();
        if (className == null) {
            return "Activity";
        }

        // Keeps the last dot-separated segment: "com.example.MainActivity" gives "MainActivity",
        // and a nested "Outer.Inner" gives "Inner".
        final String[] packages = className.split("\\.");
        String className2 = packages.length > 0 ? packages[packages.length - 1] : "";
        this.host.getConfig();
        if (className2.length() > 100) {
            this.host.getConfig();
            className2 = className2.substring(0, 100);
        }
        return className2;
    }

    /**
     * Without fallback, returns lastScreen as is, which may be null; with fallback, a null
     * lastScreen is replaced by fallbackScreen.
     */
    @WorkerThread
    public final ConditionalProperty getScreen(boolean withFallback) {
        ensureInitialized();
        this.checkOnWorkerThread();
        if (!withFallback) {
            return this.lastScreen;
        }

        if (this.lastScreen != null) {
            return this.lastScreen;
        }

        return this.fallbackScreen;
    }

    /**
     * Reads the bundle written by saveScreenState under the same key and maps id, name and
     * referrer_name back to creationTimestamp, name and origin, so that the resumed activity
     * reuses its earlier screen identity.
     */
    @MainThread
    public final void restoreScreenState(Activity activity, Bundle savedInstanceState) {
        if (!this.host.getConfig().isScreenReportingEnabled()) {
            return;
        }
        if (savedInstanceState == null) {
            return;
        }

        final Bundle screenBundle = savedInstanceState.getBundle("com.google.app_measurement.screen_service");
        if (screenBundle == null) {
            return;
        }

        final ConditionalProperty screenInfo = new ConditionalProperty(screenBundle.getString("name"), screenBundle.getString("referrer_name"), screenBundle.getLong("id"));
        this.activityScreens.put(activity, screenInfo);
    }

    /**
     * When a different activity resumes, the method records it and clears needsScreenView; with
     * reporting enabled it also drops pendingScreen and queues ResetTask. With reporting disabled
     * it copies pendingScreen into currentScreen and restores lastScreen on the worker. Otherwise
     * it updates the screen from the activity's entry and starts the screen timer with an
     * elapsedRealtime timestamp.
     */
    @MainThread
    public final void onActivityResumed(Activity activity) {
        synchronized (this.lock) {
            this.isAppForeground = true;
            if (activity != this.resumedActivity) {
                synchronized (this.lock) {
                    this.resumedActivity = activity;
                    this.needsScreenView = false;
                }
                if (this.host.getConfig().isScreenReportingEnabled()) {
                    this.pendingScreen = null;
                    this.host.getBackend().execute(new ResetTask(this));
                }
            }
        }

        if (!this.host.getConfig().isScreenReportingEnabled()) {
            currentScreen = pendingScreen;
            this.host.getBackend().execute(new ScreenRestoreRunnable(this));
            return;
        }
        this.updateScreen(activity, this.getActivityScreen(activity), false);
        final ScreenEventProcessor screenEventProcessor = this.host.getScreenEventProcessor();
        final long currentTime = screenEventProcessor.host.getClock().elapsedRealtime();
        screenEventProcessor.host.getBackend().execute(new ScreenTimerRunnable(screenEventProcessor, currentTime));
    }

    /**
     * Forgets the resumed activity only if it is the one passed; the map entry is removed only
     * with reporting enabled.
     */
    @MainThread
    public final void removeActivityScreen(Activity activity) {
        synchronized (this.lock) {
            if (activity == this.resumedActivity) {
                this.resumedActivity = null;
            }
        }

        if (!this.host.getConfig().isScreenReportingEnabled()) {
            return;
        }

        this.activityScreens.remove(activity);
    }

    /**
     * Marks the app as backgrounded and arms needsScreenView. With reporting disabled it clears
     * currentScreen and queues ActivityPausedRunnable; otherwise it moves currentScreen into
     * previousScreen and queues ScreenEndRunnable with the activity's screen and the pause time.
     */
    @MainThread
    public final void onActivityPaused(Activity activity) {
        synchronized (this.lock) {
            this.isAppForeground = false;
            this.needsScreenView = true;
        }

        final long currentTime = this.host.getClock().elapsedRealtime();
        if (!this.host.getConfig().isScreenReportingEnabled()) {
            this.currentScreen = null;
            this.host.getBackend().execute(new ActivityPausedRunnable(this, currentTime));
            return;
        }
        final ConditionalProperty screenInfo = this.getActivityScreen(activity);
        this.previousScreen = this.currentScreen;
        this.currentScreen = null;
        this.host.getBackend().execute(new ScreenEndRunnable(this, screenInfo, currentTime));
    }

    /**
     * Stores the activity's screen as id, name and referrer_name in a nested bundle so
     * restoreScreenState can rebuild it after the activity is recreated; activities without an
     * entry save nothing.
     */
    @MainThread
    public final void saveScreenState(Activity activity, Bundle outState) {
        if (!this.host.getConfig().isScreenReportingEnabled()) {
            return;
        }
        if (outState == null) {
            return;
        }

        final ConditionalProperty screenInfo = (ConditionalProperty) this.activityScreens.get(activity);
        if (screenInfo == null) {
            return;
        }

        final Bundle screenBundle = new Bundle();
        screenBundle.putLong("id", screenInfo.creationTimestamp);
        screenBundle.putString("name", screenInfo.name);
        screenBundle.putString("referrer_name", screenInfo.origin);
        outState.putBundle("com.google.app_measurement.screen_service", screenBundle);
    }

    /**
     * Each check logs a warning and returns without change: reporting must be enabled, a screen
     * must be current, the activity must have an entry, name and class must not both equal the
     * current ones, and a non-null name or class must be 1 to 100 characters long (101 is
     * rejected). A null type is replaced by the activity's class name.
     */
    @Deprecated
    public final void setCurrentScreen(@NonNull Activity activity, @Size(max = 36L, min = 1L) String name, @Size(max = 36L, min = 1L) String type) {
        if (!this.host.getConfig().isScreenReportingEnabled()) {
            this.host.getLogger().warning().log("setCurrentScreen cannot be called while screen reporting is disabled.");
            return;
        }

        final ConditionalProperty current = this.currentScreen;
        if (current == null) {
            this.host.getLogger().warning().log("setCurrentScreen cannot be called while no activity active");
            return;
        }

        if (this.activityScreens.get(activity) == null) {
            this.host.getLogger().warning().log("setCurrentScreen must be called with an activity in the activity lifecycle");
            return;
        }

        String className = type;
        if (className == null) {
            className = this.getClassScreenName(activity.getClass(), "Activity");
        }
        final boolean classChanged = ScreenUtils.areEqual(current.origin, className);
        final boolean nameChanged = ScreenUtils.areEqual(current.name, name);
        if (classChanged && nameChanged) {
            this.host.getLogger().warning().log("setCurrentScreen cannot be called with the same class and name");
            return;
        }

        if (name != null) {
            if (name.length() <= 0) {
                this.host.getLogger().warning().log("Invalid screen name length in setCurrentScreen. Length", name.length());
                return;
            }
            this.host.getConfig();
            if (name.length() > 100) {
                this.host.getLogger().warning().log("Invalid screen name length in setCurrentScreen. Length", name.length());
                return;
            }
        }

        if (className != null) {
            if (className.length() <= 0) {
                this.host.getLogger().warning().log("Invalid class name length in setCurrentScreen. Length", className.length());
                return;
            }
            this.host.getConfig();
            if (className.length() > 100) {
                this.host.getLogger().warning().log("Invalid class name length in setCurrentScreen. Length", className.length());
                return;
            }
        }

        this.host.getLogger().debug().log("Setting current screen to name, class", name == null ? "null" : name, className);
        // The new screen takes the clock's current time as its creationTimestamp, replaces the
        // activity's entry and is applied as a navigation event.
        final ConditionalProperty newScreen = new ConditionalProperty(name, className, this.host.getClock().now());
        this.activityScreens.put(activity, newScreen);
        this.updateScreen(activity, newScreen, true);
    }

    /**
     * Runs only in the foreground and checks that screen_name and screen_class are 1 to 100
     * characters when present. A missing class becomes the resumed activity's class name, or
     * "Activity" without one. The duplicate check runs only once after a pause. The new screen is
     * built with timedOut true and triggerTime set to the given timestamp, so logScreenEvent logs
     * it with origin "app" at that time.
     */
    public final void logScreenView(Bundle bundle, long timestamp) {
        String className;
        String screenName;
        synchronized (this.lock) {
            if (!this.isAppForeground) {
                this.host.getLogger().warning().log("Cannot log screen view event when the app is in the background.");
                return;
            }

            screenName = bundle.getString("screen_name");
            if (screenName != null) {
                if (screenName.length() <= 0) {
                    this.host.getLogger().warning().log("Invalid screen name length for screen view. Length", screenName.length());
                    return;
                }
                this.host.getConfig();
                if (screenName.length() > 100) {
                    this.host.getLogger().warning().log("Invalid screen name length for screen view. Length", screenName.length());
                    return;
                }
            }

            className = bundle.getString("screen_class");
            if (className != null) {
                if (className.length() <= 0) {
                    this.host.getLogger().warning().log("Invalid screen class length for screen view. Length", className.length());
                    return;
                }
                this.host.getConfig();
                if (className.length() > 100) {
                    this.host.getLogger().warning().log("Invalid screen class length for screen view. Length", className.length());
                    return;
                }
            }

            if (className == null && this.resumedActivity != null) {
                className = this.getClassScreenName(this.resumedActivity.getClass(), "Activity");
            } else if (className == null) {
                className = "Activity";
            }

            final ConditionalProperty currentScreen = this.currentScreen;
            if (this.needsScreenView && currentScreen != null) {
                this.needsScreenView = false;
                boolean classChanged = ScreenUtils.areEqual(currentScreen.origin, className);
                boolean nameChanged = ScreenUtils.areEqual(currentScreen.name, screenName);
                if (classChanged && nameChanged) {
                    this.host.getLogger().warning().log("Ignoring call to log screen view event with duplicate parameters.");
                    return;
                }
            }
        }

        this.host.getLogger().debug().log("Logging screen view with name, class", screenName == null ? "null" : screenName, className == null ? "null" : className);

        // The referrer is read outside the lock: the current screen, or previousScreen when none
        // is current.
        final ConditionalProperty currentScreen = this.currentScreen == null ? this.previousScreen : this.currentScreen;
        final ConditionalProperty newScreen = new ConditionalProperty(screenName, className, this.host.getClock().now(), true, timestamp);
        this.currentScreen = newScreen;
        this.previousScreen = currentScreen;
        // Setting pendingScreen makes getActivityScreen return this screen until a different
        // activity resumes.
        this.pendingScreen = newScreen;

        final long currentTime = this.host.getClock().elapsedRealtime();
        this.host.getBackend().execute(new ScreenViewRunnable(this, bundle, newScreen, currentScreen, currentTime));
    }

    /**
     * Replaces the stored pair only when no name is stored yet, the name is the same, or info is
     * non-null; with "a" stored, ("b", null) is ignored and ("b", info) replaces it.
     */
    @WorkerThread
    public final void setScreenName(String name, ConditionalProperty info) {
        this.checkOnWorkerThread();
        synchronized (this) {
            if (this.screenName == null || this.screenName.equals(name) || info != null) {
                this.screenName = name;
                this.screenInfo = info;
            }
        }
    }

    /**
     * Creates the activity's entry lazily with a null name, the class name and the current time as
     * id. The entry is created even when pendingScreen is set and returned instead.
     */
    @MainThread
    public final ConditionalProperty getActivityScreen(@NonNull Activity activity) {
        Preconditions.checkNotNull(activity);
        ConditionalProperty screenInfo = (ConditionalProperty) activityScreens.get(activity);
        if (screenInfo == null) {
            final String className = this.getClassScreenName(activity.getClass(), "Activity");
            screenInfo = new ConditionalProperty(null, className, this.host.getClock().now());
            this.activityScreens.put(activity, screenInfo);
        }
        return this.pendingScreen != null ? this.pendingScreen : screenInfo;
    }
    
    /**
     * Read by ScreenRestoreRunnable to restore lastScreen.
     */
    public static ConditionalProperty getFallbackScreen(ScreenTracker tracker) {
        return tracker.fallbackScreen;
    }

    public static void clearFallbackScreen(ScreenTracker tracker, ConditionalProperty info) {
        tracker.fallbackScreen = null;
    }

    public static void sendScreenEvent(ScreenTracker tracker, ConditionalProperty screen, ConditionalProperty previousScreen, long timestamp, boolean endLastScreen, Bundle bundle) {
        tracker.logScreenEvent(screen, previousScreen, timestamp, endLastScreen, null);
    }

    public static void finishScreenSession(ScreenTracker tracker, ConditionalProperty lastScreen, boolean activityStopped, long currentTime) {
        tracker.endScreenSession(lastScreen, false, currentTime);
    }

    public final ConditionalProperty getCurrentScreen() {
        return currentScreen;
    }
    
}
