/*
 * Holds the process-wide measurement hub as a lazily created singleton and builds its components
 * in a fixed order. The constructor first creates every component, passing itself in, and then
 * initializes them in the same order. It then compares the counters bumped through
 * onInitializerCreated and onInitializerReady, logging a mismatch instead of failing. The started
 * flag is set last, so ensureStarted throws for any caller that reaches the hub before
 * construction has finished. The getters hand out the shared component instances, several of them
 * under two names.
 */
package app.measurement;

import android.content.Context;

import com.google.android.gms.internal.measurement.InitializationParams;

import app.common.internal.Preconditions;
import common.util.Clock;
import common.util.RealClock;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The measurement hub, one per process: the context, the clock and the components that everything
 * else reaches through it. The components are built and initialized when the hub is created.
 */
public class AppContext implements ServiceHost {
    /**
     * Volatile so that the double-checked lock in create publishes a fully constructed hub to
     * other threads.
     */
    public static volatile AppContext instance;

    public final Context context;
    public final InitializationParams params;
    public final long startTime;
    public final Clock clock = RealClock.INSTANCE;
    /** How many components were created and how many finished initializing. */
    public final AtomicInteger createdCount = new AtomicInteger();
    public final AtomicInteger readyCount = new AtomicInteger();
    public final AppLogger logger;
    public final TaskScheduler scheduler;
    public final PrefsHolder prefs;
    public final MeasurementConfig config;
    public final ScreenUtils screenUtils;
    public final DasherAccountCheck deviceInfo;
    public final SessionTracker sessionTracker;
    public final ParamsFactory paramsFactory;
    public final LocalStore localStore;
    public final MeasurementServiceManager manager;
    public final MeasurementDataSource dataSource;
    public final ScreenTracker screenTracker;
    public final ScreenEventProcessor screenEventProcessor;
    public final Formatter formatter = new Formatter();
    /**
     * Built in a field initializer, which runs before the constructor body, so while it is being
     * constructed every component field of the hub is still null.
     */
    public final AdExposureTracker tracker = new AdExposureTracker(this);
    /**
     * Written once, at the end of the constructor. It is volatile so that ensureStarted sees the
     * write from any thread.
     */
    public volatile boolean started;

    public static AppContext create(Context context, InitializationParams params, Long startTime) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(context.getApplicationContext());
        // Later calls return the existing hub and ignore their own context, params and startTime.
        if (instance == null) {
            synchronized (AppContext.class) {
                if (instance == null) {
                    instance = new AppContext(context, params, startTime);
                }
            }
        }
        return instance;
    }

    public AppContext(Context context, InitializationParams params, Long startTime) {
        // The application context is kept so that the process-wide hub does not hold on to the
        // caller's own context.
        this.context = context.getApplicationContext();
        this.params = params;
        // A null startTime falls back to the current time. clock is set by its field initializer,
        // so it is already available here.
        this.startTime = startTime == null ? clock.now() : startTime;
        this.logger = new AppLogger(this);
        this.scheduler = new TaskScheduler(this);
        this.prefs = new PrefsHolder(this);
        this.config = new MeasurementConfig(this);
        this.screenUtils = new ScreenUtils(this);
        this.deviceInfo = new DasherAccountCheck(this);
        this.sessionTracker = new SessionTracker(this);
        this.paramsFactory = new ParamsFactory(this);
        this.localStore = new LocalStore(this);
        this.manager = new MeasurementServiceManager(this);
        this.dataSource = new MeasurementDataSource(this);
        this.screenTracker = new ScreenTracker(this);
        this.screenEventProcessor = new ScreenEventProcessor(this);
        // Initialization starts only after every component exists, so a component can reach any
        // other through the hub while it initializes. Components later in this list are still
        // uninitialized at that point.
        logger.initialize();
        prefs.initialize();
        screenUtils.initialize();
        deviceInfo.initialize();
        sessionTracker.initialize();
        paramsFactory.initialize();
        localStore.initialize();
        manager.initialize();
        dataSource.initialize();
        screenTracker.initialize();
        screenEventProcessor.initialize();
        // A mismatch is only logged; started is still set, so construction completes either way.
        if (createdCount.get() != readyCount.get()) {
            logger.error().log("Not all components initialized", createdCount.get(), readyCount.get());
        }
        started = true;
    }

    public final void onInitializerCreated() {
        createdCount.incrementAndGet();
    }

    public final void onInitializerReady() {
        readyCount.incrementAndGet();
    }

    public final void ensureStarted() {
        if (!started) {
            throw new IllegalStateException("Measurement hub not started");
        }
    }

    /** The embedded hub runs in the app's own process with the app's permissions. */
    public final boolean isDeviceRestricted() {
        return false;
    }

    /** Whether this hub serves apps from a measurement service process; the embedded one does not. */
    public final boolean isRunningInService() {
        return false;
    }

    /** Fails where a client-only call reaches the hub of a measurement service process. */
    public final void checkClient() {
        if (isRunningInService()) {
            throw new IllegalStateException("Unexpected call on client side");
        }
    }

    /**
     * Whether the app measures: not when collection is deactivated in the manifest; otherwise as
     * the app last set it, else as the manifest's firebase_analytics_collection_enabled (default on).
     */
    public final boolean isMeasurementEnabled() {
        // The manifest deactivation is checked first, so it overrides even an explicit setting
        // made by the app.
        if (config.isCollectionDeactivated()) {
            return false;
        }
        Boolean enabled = prefs.getMeasurementEnabled();
        if (enabled == null) {
            enabled = config.getMetadataBoolean("firebase_analytics_collection_enabled");
        }
        // null means neither the app nor the manifest gave a value, and that counts as enabled.
        return enabled == null || enabled;
    }

    /** Whether measurement may upload at all: collection is not deactivated in the manifest. */
    public final boolean isNetworkAvailable() {
        return !config.isCollectionDeactivated();
    }

    @Override
    public final Clock getClock() {
        return clock;
    }

    @Override
    public final Context getContext() {
        return context;
    }

    @Override
    public final TaskScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public final TaskScheduler getBackend() {
        // The backend and the scheduler are the same TaskScheduler, so work posted through either
        // one goes to the same object.
        return scheduler;
    }

    @Override
    public final AppLogger getLogger() {
        return logger;
    }

    public final PrefsHolder getPrefs() {
        return prefs;
    }

    public final PrefsHolder getStorage() {
        // Returns the same PrefsHolder as getPrefs.
        return prefs;
    }

    /**
     * Returns the same instance as getDataSource.
     */
    public final MeasurementDataSource getEvents() {
        return dataSource;
    }

    public final MeasurementConfig getConfig() {
        return config;
    }

    public final ScreenUtils getScreenUtils() {
        return screenUtils;
    }

    /** The source of new event ids (app/measure's name for it). */
    public final ScreenUtils getTimeSource() {
        return screenUtils;
    }

    public final AdExposureTracker getTracker() {
        return tracker;
    }

    public final DasherAccountCheck getDeviceInfo() {
        return deviceInfo;
    }

    public final ParamsFactory getParamsFactory() {
        return paramsFactory;
    }

    public final LocalStore getLocalStore() {
        return localStore;
    }

    public final MeasurementServiceManager getManager() {
        return manager;
    }

    public final MeasurementDataSource getDataSource() {
        return dataSource;
    }

    public final ScreenTracker getScreenTracker() {
        return screenTracker;
    }

    public final ScreenEventProcessor getScreenEventProcessor() {
        return screenEventProcessor;
    }

    public final SessionTracker getSessionTracker() {
        return sessionTracker;
    }

    public final Formatter getFormatter() {
        return formatter;
    }
}
