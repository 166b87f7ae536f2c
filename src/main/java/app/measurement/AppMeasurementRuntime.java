package app.measurement;

import androidx.annotation.WorkerThread;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.common.internal.Preconditions;
import app.measurement.bridge.CallTracker;
import app.measurement.bridge.ConfigEntry;
import app.measurement.bridge.Event;
import app.measurement.bridge.EventBuilder;
import app.measurement.bridge.EventBundle;
import com.google.android.gms.measurement.internal.zzab;
import com.google.android.gms.measurement.internal.zzas;
import com.google.android.gms.measurement.internal.zzau;
import com.google.android.gms.measurement.internal.zzks;
import com.google.android.gms.measurement.internal.zzp;
import androidx.annotation.VisibleForTesting;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class AppMeasurementRuntime implements ServiceHost {

    public static volatile AppMeasurementRuntime instance;
    public final AppContext appContext;
    public final SimpleComponent eventBus;
    public AnalyticsDatabase database;
    public AnalyticsLogger logger;
    public AdIdHelper adIdHelper;
    public AppStore appStore;
    public DisabledScreenHelper appInfo;
    public final ServiceHelper bundleUtils;
    public final TaskExecutor connectivity;
    public final AppConfig appConfig;
    public Clock clock;
    public FileLock storageLock;
    public FileChannel storageChannel;
    public List failedEvents;
    public long lastEventTime;
    public List pendingUploads;
    public int expectedInitCount;
    public int failureCount;

    public boolean connected;
    public boolean storageChecked;
    public String appId;
    public final Map clientMap;
    public ConditionalProperty activeUploadTask;
    @VisibleForTesting
    public long disableUploadTime;
    public boolean configFetchInProgress;
    public boolean configFetchScheduled = false;
    public boolean uploadInProgress;
    public List pendingEvents;
    public InstallReferrerChecker gmpHelper;
    public final EventSink listener = new ErrorEventListener(this);

    public AppMeasurementRuntime(ContextHolder holder, AppContext appContextArg) {
        Preconditions.checkNotNull(holder);
        this.appContext = AppContext.create(holder.appContext, null, null);
        // -1 marks that no event time has been recorded yet.
        this.lastEventTime = -1L;
        this.eventBus = new SimpleComponent(this);
        ServiceHelper helper = new ServiceHelper(this);
        helper.initialize();
        this.bundleUtils = helper;
        TaskExecutor executor = new TaskExecutor(this);
        executor.initialize();
        this.connectivity = executor;
        AppConfig config = new AppConfig(this);
        config.initialize();
        this.appConfig = config;
        this.clientMap = new HashMap();
        // Database, stores and helpers are created later by StartupTask on the backend, so they
        // are null until it runs.
        getBackend().submitAsync(new StartupTask(this, holder));
    }

    public static void initialize(AppMeasurementRuntime runtime, ContextHolder holder) {
        runtime.getBackend().ensureThread();
        runtime.gmpHelper = new InstallReferrerChecker(runtime);

        AnalyticsDatabase analyticsDb = new AnalyticsDatabase(runtime);
        analyticsDb.initialize();
        runtime.database = analyticsDb;

        // Needs appConfig, which the constructor has already initialized.
        runtime.getAppSettings().setPropertyReader(Preconditions.checkNotNull(runtime.appConfig));

        AdIdHelper adHelper = new AdIdHelper(runtime);
        adHelper.initialize();
        runtime.adIdHelper = adHelper;

        AppStore store = new AppStore(runtime);
        store.initialize();
        runtime.appStore = store;

        DisabledScreenHelper screenHelper = new DisabledScreenHelper(runtime);
        screenHelper.initialize();
        runtime.appInfo = screenHelper;

        Clock timeClock = new Clock(runtime);
        timeClock.initialize();
        runtime.clock = timeClock;

        runtime.logger = new AnalyticsLogger(runtime);

        // A mismatch is only logged. Startup still completes.
        if (runtime.expectedInitCount != runtime.failureCount) {
            runtime.getLogger().error().log("Not all upload components initialized", runtime.expectedInitCount, runtime.failureCount);
        }

        // Set last. checkInitialized throws until this runs, so callers gated on it never see
        // half-built components.
        runtime.configFetchScheduled = true;
    }

    @WorkerThread
    @VisibleForTesting
    public final void checkStorageVersion() {
        this.getBackend().ensureThread();
        this.checkInitialized();
        if (this.storageChecked) {
            return;
        }
        // Set before the lock is tried, so the check runs at most once per runtime even when the
        // lock cannot be acquired.
        this.storageChecked = true;
        if (!this.acquireStorageLock()) {
            return;
        }

        FileChannel channel = this.storageChannel;
        getBackend().ensureThread();
        int instanceVer = 0;
        if (channel != null && channel.isOpen()) {
            ByteBuffer buffer = ByteBuffer.allocate(4);
            try {
                channel.position(0L);
                int bytesRead = channel.read(buffer);
                // The version is a 4-byte int at offset 0. A short read leaves instanceVer at 0,
                // which counts as an upgrade below. An empty file (-1) is not logged because it is
                // the first-run case.
                if (bytesRead != 4) {
                    if (bytesRead != -1) {
                        getLogger().warning().log("Unexpected data length. Bytes read", bytesRead);
                    }
                } else {
                    ((Buffer) buffer).flip();
                    instanceVer = buffer.getInt();
                }
            }
            catch (IOException iOException) {
                getLogger().error().log("Failed to read from channel", iOException);
            }
        } else {
            getLogger().error().log("Bad channel to read from");
        }

        int runtimeVer = this.appContext.getVersionInfo().getVersion();

        this.getBackend().ensureThread();

        // A stored version newer than the running one is never overwritten. The file is left as is
        // and nothing else here changes.
        if (instanceVer > runtimeVer) {
            getLogger().error().log("Panic: can't downgrade version. Previous, current version", instanceVer, runtimeVer);
            return;
        }

        if (instanceVer < runtimeVer) {
            FileChannel channel2 = this.storageChannel;
            this.getBackend().ensureThread();
            if (channel2 == null || !channel2.isOpen()) {
                getLogger().error().log("Bad channel to read from");
            } else {
                ByteBuffer buffer1 = ByteBuffer.allocate(4);
                buffer1.putInt(runtimeVer);
                ((Buffer) buffer1).flip();

                try {
                    // Truncate first so a longer earlier file cannot leave trailing bytes after
                    // the 4 written below.
                    channel2.truncate(0L);

                    // Gated by a flag and only on API 19 and lower, the position is explicitly
                    // reset to 0 after truncation so the 4-byte version lands at the start of the
                    // file and the size check below sees exactly 4.
                    if (this.getAppSettings().getBooleanFlag(null, FlagDefinitions.uploadFileTruncateFix) && Build.VERSION.SDK_INT <= 19) {
                        channel2.position(0L);
                    }

                    channel2.write(buffer1);
                    // Forces both content and metadata to storage before the size is checked, so a
                    // successful return means the new version is durable.
                    channel2.force(true);
                    if (channel2.size() != 4L) {
                        getLogger().error().log("Error writing to channel. Bytes written", channel2.size());
                    }

                    getLogger().info().log("Storage version upgraded. Previous, current version", instanceVer, runtimeVer);
                    return;
                } catch (IOException iOException) {
                    getLogger().error().log("Failed to write to channel", iOException);
                }
            }
            // Reached only when the channel is unusable or the write threw. The success path
            // returns early.
            getLogger().error().log("Storage version upgrade failed. Previous, current version", instanceVer, runtimeVer);
         }
    }

    public static AppMeasurementRuntime getInstance(Context context) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(context.getApplicationContext());
        // Double-checked locking. The volatile field ensures other threads see a fully constructed
        // instance.
        if (instance == null) {
            synchronized (AppMeasurementRuntime.class) {
                if (instance == null) {
                    ContextHolder holder = Preconditions.checkNotNull(new ContextHolder(context));
                    instance = new AppMeasurementRuntime(holder, null);
                }
            }
        }
        return instance;
    }

    @VisibleForTesting
    public static final void addErrorEvent(EventBundle bundle, int code, String eventNameOrPayload) {
        // At most one _err per bundle, so the first error recorded wins and later ones are
        // ignored.
        List events = bundle.getEventsList();
        for (int idx = 0; idx < events.size(); idx++) {
            if ("_err".equals(((Event) events.get(idx)).getName())) {
                return;
            }
        }

        EventBuilder errorEventBuilder = Event.newBuilder();
        errorEventBuilder.setName("_err");
        errorEventBuilder.setValue(Long.valueOf(code));
        Event errorEvent = (Event) errorEventBuilder.build();

        EventBuilder payloadEventBuilder = Event.newBuilder();
        payloadEventBuilder.setName("_ev");
        payloadEventBuilder.setStringValue(eventNameOrPayload);
        Event payloadEvent = (Event) payloadEventBuilder.build();

        // _err carries the code and is always followed by _ev with the name or payload, so the
        // pair stays adjacent.
        bundle.addEvent(errorEvent);
        bundle.addEvent(payloadEvent);
    }

    /**
     * Fails fast with IllegalStateException when a component was never created or never
     * initialized. It returns the same reference for chaining.
     */
    public static final InitializableComponent checkComponent(InitializableComponent component) {
        if (component == null) {
            throw new IllegalStateException("Upload Component not created");
        }
        if (!component.isInitialized()) {
            throw new IllegalStateException("Component not initialized: ".concat(String.valueOf(component.getClass())));
        }
        return component;
    }

    public static final boolean hasRequiredIdentifiers(zzp zzp1) {
        // True when either field is non-empty. Both empty gives false.
        return !TextUtils.isEmpty(zzp1.OooOo0) || !TextUtils.isEmpty(zzp1.Oooo0O0);
    }

    @VisibleForTesting
    public static final void removeEventByName(EventBundle bundle, @Annotations.NonNull String nameToRemove) {
        List events = bundle.getEventsList();

        int idx = 0;
        // Removes only the first event with a matching name. Later duplicates stay.
        while (idx < events.size()) {
            if (nameToRemove.equals(((Event) events.get(idx)).getName())) {
                bundle.removeEvent(idx);
                return;
            }
            ++idx;
        }
    }

    // Algorithm:
    // 1. Filter: drop dispatches if version != package version
    // 2. Build zzp from app metadata
    // 3. Process event: log event, update user props, activate/deactivate conditional props
    @WorkerThread
    public final void dispatchEventForApp(zzau zzau1, String appId) {
        AnalyticsDatabase db = this.database;
        checkComponent(db);

        AppMetadata meta = db.getAppMetadata(appId);
        // Events for an app with no stored metadata or no version name are dropped.
        if (meta == null || TextUtils.isEmpty(meta.getAppVersionName())) {
            getLogger().notice().log("No app data available; dropping event", appId);
            return;
        }

        // A null result means the package was not found. The event still proceeds, and the warning
        // is skipped for _ui events. A false result drops the event.
        Boolean match = checkAppVersion(meta);
        if (match == null) {
            if (!"_ui".equals(zzau1.OooOo00)) {
                getLogger().warning().log("Could not find package. appId", AppLogger.sanitizeName(appId));
            }
        } else if (!match.booleanValue()) {
            getLogger().error().log("App version does not match; dropping event. appId", AppLogger.sanitizeName(appId));
            return;
        }

        handleReferrerEvent(zzau1, new zzp(appId,
                meta.getGmpAppId(),
                meta.getAppVersionName(),
                meta.getLastOpenTime(),
                meta.getInstallerPackage(),
                meta.getInstallTime(),
                meta.getSessionCount(),
                null,
                meta.isDataCollectionEnabled(),
                false,
                meta.getAppInstanceId(),
                meta.getLastRunTime(),
                0L,
                0,
                meta.isAnalyticsEnabled(),
                false,
                meta.getAdIdentifier(),
                meta.getMeasurementEnabled(),
                meta.getUserPropertyTime(),
                meta.getPendingEvents(),
                null,
                getConsentSettings(appId).toPolicyString()));
    }

    /**
     * zzp1 describes the app that the event belongs to.
     */
    @WorkerThread
    public final void processEvent(zzau zzau1, zzp zzp1) {
        Preconditions.checkNotNull(zzp1);
        Preconditions.checkNotEmpty(zzp1.OooOo00);
        getBackend().ensureThread();
        this.checkInitialized();

        String appId = zzp1.OooOo00;
        zzau event = zzau1;
        long ts = zzau1.OooOo0o;

        CallTracker.recordCall();
        if (this.getAppSettings().getBooleanFlag(null, FlagDefinitions.servicePackageSideScreen)) {
            EventRecord record = EventRecord.fromEvent(zzau1);

            getBackend().ensureThread();
            ConditionalProperty task = null;
            // The active upload task's parameters are applied only when it belongs to the same app
            // id as this event. Otherwise null is passed.
            if (this.activeUploadTask != null
                && this.appId != null
                && this.appId.equals(appId)) {
                task = this.activeUploadTask;
            }

            ScreenUtils.applyParams(task, record.params, false);
            event = record.toEvent();
        }

        checkComponent(this.bundleUtils);
        if (!ServiceHelper.isDispatchable(event, zzp1)) {
            return;
        } if (!zzp1.OooOoOO) {
            this.updateAppInfo(zzp1);
            return;
        } else {
            List safelist = zzp1.Oooo0o;
            // A null safelist means no filtering. When a list is present, only listed event names
            // pass, tagged with ga_safelisted=1. All other events are dropped.
            if (safelist != null) {
                if (safelist.contains(event.OooOo00)) {
                    Bundle bundle = event.OooOo0.OooOO0O();
                    bundle.putLong("ga_safelisted", 1L);
                    event = new zzau(event.OooOo00, new zzas(bundle), event.OooOo0O, event.OooOo0o);
                } else {
                    this.getLogger().notice().log("Dropping non-safelisted event. appId, event name, origin", appId, event.OooOo00, event.OooOo0O);
                    return;
                }
            }

            AnalyticsDatabase db = this.database;
            checkComponent(db);
            // Everything up to endDatabaseTransaction runs under this lock. The finally block
            // always unlocks, even when a step throws. endDatabaseTransaction is reached only when
            // every step completes.
            db.lockDatabase();

            try {
                db = this.database;
                checkComponent(db);
                Preconditions.checkNotEmpty(appId);
                db.ensureBackgroundThread();
                db.ensureNotClosed();
                List props;

                // A negative timestamp cannot be compared with stored times, so each of the three
                // lookups logs a warning and treats the result as empty instead of querying.
                if (ts < 0L) {
                    db.host.getLogger().warning().log("Invalid time querying timed out conditional properties", AppLogger.sanitizeName(appId), Long.valueOf(ts));
                    props = Collections.emptyList();
                } else {
                    // Inactive properties whose trigger window has passed. For example, created at
                    // 1000 with trigger_timeout 500, an event at 1600 gives abs(1600 - 1000) = 600
                    // > 500, so it timed out.
                    props = db.rawQuery("active=0 and app_id=? and abs(? - creation_timestamp) > trigger_timeout", new String[]{appId, String.valueOf(ts)});
                }

                for (Object obj : props) {
                    zzab prop = (zzab) obj;
                    if (prop != null) {
                        this.getLogger().info()
                                .log("User property timed out", prop.OooOo00, this.appContext.getFormatter().formatValue(prop.OooOo0O.OooOo0), prop.OooOo0O.OooO0oO());
                        zzau event1 = prop.OooOoO;
                        if (event1 != null) {
                            // The timeout event is logged with the current timestamp, and the
                            // property is deleted afterwards so it cannot time out twice.
                            this.logEvent(new zzau(event1, ts), zzp1);
                        }

                        AnalyticsDatabase db1 = this.database;
                        checkComponent(db1);
                        db1.deleteUserProperty(appId, prop.OooOo0O.OooOo0);
                    }
                }

                db = this.database;
                checkComponent(db);
                Preconditions.checkNotEmpty(appId);
                db.ensureBackgroundThread();
                db.ensureNotClosed();
                List props1;

                if (ts < 0L) {
                    db.host.getLogger().warning().log("Invalid time querying expired conditional properties", AppLogger.sanitizeName(appId), Long.valueOf(ts));
                    props1 = Collections.emptyList();
                } else {
                    // Active properties older than their time_to_live. For example, triggered at
                    // 2000 with time_to_live 300, an event at 2400 gives 400 > 300, so it expired.
                    props1 = db.rawQuery("active<>0 and app_id=? and abs(? - triggered_timestamp) > time_to_live", new String[]{appId, String.valueOf(ts)});
                }

                // Expiry events are collected and logged only after all expired properties have
                // been deactivated and deleted.
                ArrayList array = new ArrayList(props1.size());
                for (Object object : props1) {
                    zzab zzab1 = (zzab) object;
                    if (zzab1 != null) {
                        this.getLogger().info()
                                .log("User property expired", zzab1.OooOo00, this.appContext.getFormatter().formatValue(zzab1.OooOo0O.OooOo0), zzab1.OooOo0O.OooO0oO());

                        AnalyticsDatabase db2 = this.database;
                        checkComponent(db2);
                        db2.deactivateUserProperty(appId, zzab1.OooOo0O.OooOo0);
                        zzau event2 = zzab1.OooOooO;
                        if (event2 != null) {
                            array.add(event2);
                        }

                        AnalyticsDatabase db3 = this.database;
                        checkComponent(db3);
                        db3.deleteUserProperty(appId, zzab1.OooOo0O.OooOo0);
                    }
                }

                for (Object object1 : array) {
                    zzau zzau2 = (zzau) object1;
                    zzau zzau3 = new zzau(zzau2, ts);
                    this.logEvent(zzau3, zzp1);
                }

                db = this.database;
                checkComponent(db);
                String eventName = event.OooOo00;
                Preconditions.checkNotEmpty(appId);
                Preconditions.checkNotEmpty(eventName);
                db.ensureBackgroundThread();
                db.ensureNotClosed();
                List props2;

                if (ts < 0L) {
                    db.host.getLogger().warning().log(
                            "Invalid time querying triggered conditional properties",
                            AppLogger.sanitizeName(appId),
                            db.host.getFormatter().formatEventName(eventName),
                            Long.valueOf(ts)
                    );
                    props2 = Collections.emptyList();
                } else {
                    // Same window as the timeout query but with <=, so a property is either
                    // triggered by a matching event or timed out, never both for one timestamp.
                    props2 = db.rawQuery(
                            "active=0 and app_id=? and trigger_event_name=? and abs(? - creation_timestamp) <= trigger_timeout",
                            new String[]{appId, eventName, String.valueOf(ts)}
                    );
                }

                ArrayList events = new ArrayList(props2.size());
                Iterator iterator3 = props2.iterator();
                while (iterator3.hasNext()) {
                    zzab prop = (zzab) iterator3.next();
                    if (prop != null) {
                        zzks property = prop.OooOo0O;
                        UserAttribute userAttr = new UserAttribute(
                                Preconditions.checkNotNull(prop.OooOo00),
                                prop.OooOo0,
                                property.OooOo0,
                                ts,
                                Preconditions.checkNotNull(property.OooO0oO())
                        );

                        AnalyticsDatabase boolDb = this.database;
                        checkComponent(boolDb);
                        // A false result means the active-property limit was hit. The property is
                        // still marked active and its triggered event is still queued.
                        if (boolDb.insertUserAttribute(userAttr)) {
                            this.getLogger().info().log(
                                    "User property triggered",
                                    prop.OooOo00,
                                    this.appContext.getFormatter().formatValue(userAttr.name),
                                    userAttr.value
                            );
                        } else {
                            this.getLogger().error().log(
                                    "Too many active user properties, ignoring",
                                    AppLogger.sanitizeName(prop.OooOo00),
                                    this.appContext.getFormatter().formatValue(userAttr.name),
                                    userAttr.value
                            );
                        }

                        zzau triggered = prop.OooOoo0;
                        if (triggered != null) {
                            events.add(triggered);
                        }

                        prop.OooOo0O = new zzks(userAttr);
                        prop.OooOo = true;

                        AnalyticsDatabase boolDb2 = this.database;
                        checkComponent(boolDb2);
                        boolDb2.updateConditionalProperty(prop);
                    }
                }

                // Order matters: timeouts, then expiries, then the incoming event, then events
                // fired by properties it just triggered.
                this.logEvent(event, zzp1);
                Iterator iterator = events.iterator();

                while (iterator.hasNext()) {
                    zzau clean = (zzau) iterator.next();
                    zzau merged = new zzau(clean, ts);
                    this.logEvent(merged, zzp1);
                }

                db = this.database;
                checkComponent(db);
                db.endDatabaseTransaction();
            } finally {
                AnalyticsDatabase unLockTask = this.database;
                checkComponent(unLockTask);
                unLockTask.unlockDatabase();
            }
        }
    }

    @Override
    public final Backend getBackend() {
        return Preconditions.checkNotNull(this.appContext).getBackend();
    }

    @Override
    public final Context getContext() {
        return this.appContext.getContext();
    }

    @Override
    public final AppLogger getLogger() {
        return Preconditions.checkNotNull(this.appContext).getLogger();
    }

    @Override
    public final common.util.Clock getClock() {
        return Preconditions.checkNotNull(this.appContext).getClock();
    }

    public final void checkInitialized() {
        if (!this.configFetchScheduled) {
            throw new IllegalStateException("UploadController is not initialized");
        }
    }

    @WorkerThread
    public final void fetchConfig(AppMetadata appMetadata) {
        getBackend().ensureThread();
        // With neither id present there is nothing to fetch. The result is handled as a 204
        // response without any network call.
        if (TextUtils.isEmpty(appMetadata.getGmpAppId())
                && TextUtils.isEmpty(appMetadata.getAdIdentifier())) {
            this.onConfigFetched(Preconditions.checkNotNull(appMetadata.getAppId()), 204, null, null, null);
            return;
        }

        String messagePrefix;
        String gmpAppId = appMetadata.getGmpAppId();
        if (TextUtils.isEmpty(gmpAppId)) {
            messagePrefix = appMetadata.getAdIdentifier();
        } else {
            messagePrefix = gmpAppId;
        }

        Map additionalHeaders = null;
        Uri.Builder configUrlBuilder = new Uri.Builder();
        configUrlBuilder.scheme((String) FlagDefinitions.configUrlScheme.resolve(null)).encodedAuthority((String) FlagDefinitions.configUrlAuthority.resolve(null));
        messagePrefix = String.valueOf(messagePrefix);
        // The path is config/app/ followed by the gmp app id, or by the ad identifier when the gmp
        // app id is empty. For example, id abc gives config/app/abc.
        configUrlBuilder.path(messagePrefix.length() != 0 ? "config/app/".concat(messagePrefix) : new String("config/app/"))
        .appendQueryParameter("app_instance_id", appMetadata.getPackageName()).appendQueryParameter("platform", "android");
        eventBus.tracker.getSettings().getVersionCode();
        configUrlBuilder.appendQueryParameter("gmp_version", String.valueOf(55005L))
        .appendQueryParameter("runtime_version", "0");
        // messagePrefix now holds the full URL string and is reused in the error log below.
        messagePrefix = configUrlBuilder.build().toString();
        try {
            String eTaggingLabel = Preconditions.checkNotNull(appMetadata.getAppId());
            URL configUrl = new URL(messagePrefix);

            getLogger().info().log("Fetching remote configuration", eTaggingLabel);

            AppConfig config = this.appConfig;
            checkComponent(config);
            ConfigEntry configEntry = config.getConfigEntry(eTaggingLabel);

            AppConfig checked = this.appConfig;
            checkComponent(checked);
            String lastModified = checked.getLastModified(eTaggingLabel);

            // If-Modified-Since is sent only when a cached entry and its last-modified value both
            // exist. Otherwise a full fetch is requested.
            if (configEntry != null && !TextUtils.isEmpty(lastModified)) {
                additionalHeaders = new androidx.collection.ArrayMap();
                additionalHeaders.put("If-Modified-Since", lastModified);
            }

            // Set only after the URL parses. On MalformedURLException the flag is left as it was
            // and no task is submitted.
            this.configFetchInProgress = true;

            TaskExecutor resultTask = this.connectivity;
            checkComponent(resultTask);
            ConfigFetchListener fetchListener = new ConfigFetchListener(this);
            resultTask.ensureBackgroundThread();
            resultTask.ensureNotClosed();
            Preconditions.checkNotNull(configUrl);
            Preconditions.checkNotNull(fetchListener);
            resultTask.host.getBackend().submitNetworkTask(new ConfigFetchRunnable(resultTask, eTaggingLabel, configUrl, null, additionalHeaders, fetchListener));
        } catch (MalformedURLException e) {
            getLogger().error().log("Failed to parse config URL. Not fetching. appId", AppLogger.sanitizeName(appMetadata.getAppId()), messagePrefix);
        }
    }

    /**
     * Runs before processEvent; turns referrer _cmp events into a _lgclid user property.
     */
    @WorkerThread
    public final void handleReferrerEvent(zzau referrerEvent, zzp zzp1) {
        String str;

        Preconditions.checkNotEmpty(zzp1.OooOo00);
        EventRecord record = EventRecord.fromEvent(referrerEvent);
        ScreenUtils util = this.getSecureRandom();
        Bundle params = record.params;
        AnalyticsDatabase db3 = this.database;
        checkComponent(db3);

        String appId = zzp1.OooOo00;
        // Parameters are filled with this app's session id before the event is recorded.
        util.fillParams(params, db3.getSessionId(appId));

        this.getSecureRandom().recordEvent(record, this.getAppSettings().isAllowed(appId));
        zzau event = record.toEvent();

        if ("_cmp".equals(event.OooOo00)) {
            // A gclid becomes the _lgclid user property only for _cmp events from the v2 referrer
            // path, and only when it is non-empty. The event's own timestamp is used.
            if ("referrer API v2".equals(event.OooOo0.Oooo000("_cis"))) {
                str = event.OooOo0.Oooo000("gclid");
                if (!TextUtils.isEmpty(str)) {
                    zzks prop = new zzks("_lgclid", event.OooOo0o, str, "auto");
                    // Set before processEvent so the property already exists when the campaign
                    // event is handled.
                    this.setUserProperty(prop, zzp1);
                }
            }
        }

        this.processEvent(event, zzp1);
    }

}
