/*
 * Runs the on-device measurement pipeline on a worker thread: incoming events, user properties,
 * conditional properties and app records are checked against per-app rules and stored in an
 * SQLite-backed AnalyticsDatabase, each inside a transaction. Events pass through
 * handleReferrerEvent, processEvent and logEvent into raw_events. bundleAndStoreEvents then groups
 * them into gzipped bundles in a queue table, upload sends one batch per app over HTTP, and
 * onUploadFinished deletes the sent rows or restores them. The constructor builds a few components
 * and posts a StartupTask; initialize, which must run on the worker thread, builds the rest and
 * sets the initialized flag that most methods check first. Config fetches, network requests and
 * uploads set in-progress flags that stopUploadServices reads before running queued tasks, and
 * scheduleUpload recomputes the upload alarm after each step.
 */
package app.measurement;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import app.common.internal.Preconditions;
import app.measurement.bridge.ConfigEntry;
import app.measurement.bridge.BridgeEvent;
import app.measurement.bridge.EventBundle;
import com.google.android.gms.measurement.internal.ConditionalUserPropertyParcel;
import com.google.android.gms.measurement.internal.EventParams;
import com.google.android.gms.measurement.internal.EventParcel;
import com.google.android.gms.measurement.internal.UserAttributeParcel;
import com.google.android.gms.measurement.internal.AppMetadataParcel;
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
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import com.google.android.gms.common.stats.ConnectionTracker;
import app.packageinfo.PackageHelperFactory;
import android.content.ContentValues;
import android.os.Parcelable;
import android.util.Log;
import android.util.Pair;
import java.util.Locale;
import java.util.Set;
import android.database.Cursor;
import app.measurement.bridge.UploadBatch;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.nio.channels.OverlappingFileLockException;
import java.util.zip.GZIPInputStream;
import app.measurement.bridge.UserProperty;
import app.measurement.bridge.EventParam;
import java.math.BigInteger;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The overridden accessors getBackend, getScheduler, getLogger, getClock and getContext all
 * delegate to appContext, so components given this runtime as their host reach the shared
 * scheduler, logger and clock through it.
 */
public final class AppMeasurementRuntime implements ServiceHost {

    /**
     * Volatile so that the double-checked locking in getInstance gives other threads a fully
     * constructed runtime rather than a partly published one.
     */
    public static volatile AppMeasurementRuntime instance;
    /**
     * Built in the constructor from the holder's context; logging, clock, config and scheduler
     * access in this class goes through it, and the accessors wrap it in checkNotNull.
     */
    public final AppContext appContext;
    public final SimpleComponent eventBus;
    /**
     * Null until initialize runs on the worker thread; most uses first pass it through
     * checkComponent, which throws IllegalStateException while it is null or not initialized.
     */
    public AnalyticsDatabase database;
    /**
     * Assigned last in initialize and handed out by getNetworkReceiver, which throws while it is
     * null; each branch of scheduleUpload cancels or releases it.
     */
    public AnalyticsLogger logger;
    public AppStore appStore;
    /**
     * Created in initialize and handed out by getSessionState, which checks that it has been
     * initialized.
     */
    public DisabledScreenHelper appInfo;
    /**
     * Created in the constructor; reports isNetworkConnected for upload decisions and posts the
     * HTTP requests of fetchConfig and upload to the backend as network tasks.
     */
    public final TaskExecutor connectivity;
    /**
     * Per-app remote config store created in the constructor: it answers the blocked, deprecated
     * and realtime-event queries of logEvent and keeps each app's config body and Last-Modified
     * value for fetchConfig and onConfigFetched.
     */
    public final AppConfig appConfig;
    /**
     * Upload alarm created in initialize; scheduleUpload either schedules it with a delay in
     * milliseconds or cancels it.
     */
    public UploadAlarm clock;
    /**
     * Exclusive lock on the database file taken by acquireStorageLock; while it stays valid, later
     * calls return true without reopening the file.
     */
    public FileLock storageLock;
    /**
     * Channel of the locked file; checkStorageVersion reads and writes a four-byte storage version
     * at its start.
     */
    public FileChannel storageChannel;
    /**
     * Copy of the in-flight queue row ids taken by resetAnalyticsData; onUploadFinished tolerates
     * a failed queue delete for an id in this list and sets the field back to null afterwards.
     */
    public List failedEvents;
    /**
     * Holds the highest raw_events rowid read by upload; -1 means it has not been read yet, and
     * both upload and onUploadFinished set -1 again when no further upload follows.
     */
    public long lastEventTime;
    /**
     * Queue row ids of the batch in flight, non-null from the moment upload posts a request until
     * onUploadFinished takes it; a second upload call returns early while it is set.
     */
    public List pendingUploads;
    /**
     * Incremented by incrementStopCount; initialize logs an error when it differs from
     * failureCount.
     */
    public int expectedInitCount;
    /**
     * Incremented by incrementStartCount and compared with expectedInitCount at the end of
     * initialize.
     */
    public int failureCount;

    /**
     * True from the moment upload posts its request until the finally block of onUploadFinished;
     * while it is true, stopUploadServices keeps the pending tasks queued.
     */
    public boolean connected;
    /**
     * Set on the first call to checkStorageVersion, before the lock attempt, so the version check
     * runs at most once per runtime even when locking fails.
     */
    public boolean storageChecked;
    /**
     * Holds the name last passed to setCurrentScreen; processEvent compares it with the event's
     * app id before using currentScreenProperty.
     */
    public String appId;
    /**
     * Elapsed-realtime stamp set when deleting uploaded bundles fails. While it is positive,
     * upload only reschedules and scheduleUpload suspends the alarm for one hour (3,600,000 ms)
     * from it; scheduleUpload resets it to 0 after that hour, and so do a stored raw event in
     * logEvent and a successful upload.
     */
    @VisibleForTesting
    public long disableUploadTime;
    /**
     * True between posting a config request in fetchConfig and the finally block of
     * onConfigFetched; it keeps stopUploadServices from running pending tasks.
     */
    public boolean configFetchInProgress;
    /**
     * True while the body of upload runs; cleared in its finally block just before
     * stopUploadServices is called.
     */
    public boolean uploadInProgress;
    /**
     * Runnables queued by addPendingTask and run in insertion order by stopUploadServices once no
     * fetch, network request or upload is in progress.
     */
    public List pendingEvents;
    /**
     * Created first in initialize; handleAppRecord uses it on a first open to bind the install
     * referrer service.
     */
    public InstallReferrerChecker installReferrer;
    /**
     * Passed to every recordEventError call in this class, so validation and limit errors raised
     * here are reported through ErrorEventListener.
     */
    public final EventSink listener = new ErrorEventListener(this);

    /**
     * Builds the ServiceHelper, TaskExecutor and AppConfig components, initializing each before
     * assigning it, then posts a StartupTask carrying the holder. The database and the other
     * components exist only once initialize has run, so initialized is still false when the
     * constructor returns.
     */
    public AppMeasurementRuntime(ContextHolder holder, AppContext appContextArg) {
        Preconditions.checkNotNull(holder);
        this.appContext = AppContext.create(holder.appContext, null, null);
        // -1 marks the highest raw_events rowid as not yet read.
        this.lastEventTime = -1L;
        this.eventBus = new SimpleComponent(this);
        ServiceHelper helper = new ServiceHelper(this);
        helper.initialize();
        this.gmpHelper = helper;
        TaskExecutor executor = new TaskExecutor(this);
        executor.initialize();
        this.connectivity = executor;
        AppConfig config = new AppConfig(this);
        config.initialize();
        this.appConfig = config;
        this.consentSettings = new HashMap();
        // Posted last, after every final field has been assigned, so the task sees the fields the
        // constructor set.
        getBackend().post(new StartupTask(this, holder));
    }

    /**
     * Must run on the worker thread. Creates the install referrer checker, database, ad id helper,
     * app store, screen helper, upload alarm and logger in that order, initializing each before
     * storing it, and sets appConfig as the config's property reader. initialized is set only at
     * the very end, so checkInitialized keeps throwing until all of these exist.
     */
    public static void initialize(AppMeasurementRuntime runtime, ContextHolder holder) {
        runtime.getBackend().checkOnWorkerThread();
        runtime.installReferrer = new InstallReferrerChecker(runtime);

        AnalyticsDatabase analyticsDb = new AnalyticsDatabase(runtime);
        analyticsDb.initialize();
        runtime.database = analyticsDb;

        runtime.getAppSettings().setPropertyReader(Preconditions.checkNotNull(runtime.appConfig));

        AdIdHelper adHelper = new AdIdHelper(runtime);
        adHelper.initialize();
        runtime.appInfoStore = adHelper;

        AppStore store = new AppStore(runtime);
        store.initialize();
        runtime.appStore = store;

        DisabledScreenHelper screenHelper = new DisabledScreenHelper(runtime);
        screenHelper.initialize();
        runtime.appInfo = screenHelper;

        UploadAlarm timeClock = new UploadAlarm(runtime);
        timeClock.initialize();
        runtime.clock = timeClock;

        runtime.logger = new AnalyticsLogger(runtime);

        // A mismatch between the two counters is only logged; it does not stop initialization.
        if (runtime.expectedInitCount != runtime.failureCount) {
            runtime.getLogger().error().log("Not all upload components initialized", runtime.expectedInitCount, runtime.failureCount);
        }

        runtime.initialized = true;
    }

    /**
     * Compares the four-byte version stored at the start of the locked file with the app's version
     * code. For example, an empty file reads -1 bytes, leaves instanceVer at 0 and is upgraded to
     * the current code; a stored value above the current code is logged as a downgrade and left
     * unchanged. The body needs the storage lock and runs once per runtime.
     */
    @WorkerThread
    @VisibleForTesting
    public final void checkStorageVersion() {
        this.getBackend().checkOnWorkerThread();
        this.checkInitialized();
        if (this.storageChecked) {
            return;
        }
        this.storageChecked = true;
        if (!this.acquireStorageLock()) {
            return;
        }

        FileChannel channel = this.storageChannel;
        getBackend().checkOnWorkerThread();
        int instanceVer = 0;
        // A read of exactly four bytes gives the stored version; -1 (end of file, as for an empty
        // file) silently keeps 0, and any other count is logged and also keeps 0.
        if (channel != null && channel.isOpen()) {
            ByteBuffer buffer = ByteBuffer.allocate(4);
            try {
                channel.position(0L);
                int bytesRead = channel.read(buffer);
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

        // Narrowed to int to match the four-byte field written below.
        int runtimeVer = (int) this.appContext.getConfig().getVersionCode();

        this.getBackend().checkOnWorkerThread();

        if (instanceVer > runtimeVer) {
            getLogger().error().log("Panic: can't downgrade version. Previous, current version", instanceVer, runtimeVer);
            return;
        }

        // Only an older stored version triggers a rewrite; equal versions fall through with
        // nothing logged.
        if (instanceVer < runtimeVer) {
            FileChannel channel2 = this.storageChannel;
            this.getBackend().checkOnWorkerThread();
            if (channel2 == null || !channel2.isOpen()) {
                getLogger().error().log("Bad channel to read from");
            } else {
                ByteBuffer buffer1 = ByteBuffer.allocate(4);
                buffer1.putInt(runtimeVer);
                ((Buffer) buffer1).flip();

                try {
                    // Truncating first leaves the file with exactly the four bytes written below;
                    // by the FileChannel contract truncate also pulls a position beyond the new
                    // size back to it, here 0.
                    channel2.truncate(0L);

                    // With the flag on and on API level 19 or lower, the position is also reset
                    // explicitly before writing.
                    if (this.getAppSettings().getBooleanFlag(null, FlagDefinitions.UPLOAD_FILE_TRUNCATE_FIX) && Build.VERSION.SDK_INT <= 19) {
                        channel2.position(0L);
                    }

                    channel2.write(buffer1);
                    // force(true) pushes both content and metadata to the storage device before
                    // the size is checked.
                    channel2.force(true);
                    // Any size other than four bytes is logged, yet the upgrade is still reported
                    // as done below.
                    if (channel2.size() != 4L) {
                        getLogger().error().log("Error writing to channel. Bytes written", channel2.size());
                    }

                    getLogger().info().log("Storage version upgraded. Previous, current version", instanceVer, runtimeVer);
                    return;
                } catch (IOException iOException) {
                    getLogger().error().log("Failed to write to channel", iOException);
                }
            }
            // Reached only after a closed channel or a failed write; the success path returns
            // before it.
            getLogger().error().log("Storage version upgrade failed. Previous, current version", instanceVer, runtimeVer);
         }
    }

    /**
     * Lazily creates the single runtime with double-checked locking on the class object. Both null
     * checks throw before any lock is taken, and later calls return the same instance whatever
     * context they pass.
     */
    public static AppMeasurementRuntime getInstance(Context context) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(context.getApplicationContext());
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

    /**
     * Appends an _err parameter holding the code and then an _ev parameter holding the text,
     * unless a parameter named _err already exists, in which case the bundle is left as it is. For
     * example, params [a, b] become [a, b, _err, _ev], and a second call leaves them unchanged.
     */
    @VisibleForTesting
    public static final void addErrorEvent(BridgeEvent.Builder bundle, int code, String eventNameOrPayload) {
        List events = bundle.getParamsList();
        for (int idx = 0; idx < events.size(); idx++) {
            if ("_err".equals(((EventParam) events.get(idx)).getName())) {
                return;
            }
        }

        EventParam.Builder errorEventBuilder = EventParam.newBuilder();
        errorEventBuilder.setName("_err");
        errorEventBuilder.setLongValue(code);
        EventParam errorEvent = errorEventBuilder.build();

        EventParam.Builder payloadEventBuilder = EventParam.newBuilder();
        payloadEventBuilder.setName("_ev");
        payloadEventBuilder.setStringValue(eventNameOrPayload);
        EventParam payloadEvent = payloadEventBuilder.build();

        bundle.addParams(errorEvent);
        bundle.addParams(payloadEvent);
    }

    /**
     * Throws for a component that was never assigned and for one whose initialize has not
     * completed; otherwise returns the same object, so calls can be chained on it.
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

    /**
     * True when at least one of gmpAppId and adMobAppId is non-empty; the event, property and
     * app-record handlers return without any change when it is false.
     */
    public static final boolean hasRequiredIdentifiers(AppMetadataParcel app) {
        return !TextUtils.isEmpty(app.gmpAppId) || !TextUtils.isEmpty(app.adMobAppId);
    }

    /**
     * Removes only the first parameter with the given name; returning right after the removal
     * means the shifted list is never indexed again. A name with no match leaves the bundle
     * unchanged.
     */
    @VisibleForTesting
    public static final void removeEventByName(BridgeEvent.Builder bundle, @NonNull String nameToRemove) {
        List events = bundle.getParamsList();

        int idx = 0;
        while (idx < events.size()) {
            if (nameToRemove.equals(((EventParam) events.get(idx)).getName())) {
                bundle.removeParams(idx);
                return;
            }
            ++idx;
        }
    }

    // Algorithm:
    // 1. Filter: drop dispatches if version != package version
    // 2. Build AppMetadataParcel from app metadata
    // 3. Process event: log event, update user props, activate/deactivate conditional props
    @WorkerThread
    public final void dispatchEventForApp(EventParcel event, String appId) {
        // Stored metadata is the only source for the parcel built below; an app without it, or
        // with an empty ad identifier, has its event dropped.
        AnalyticsDatabase db = this.database;
        checkComponent(db);

        AppMetadata meta = db.getAppMetadata(appId);
        if (meta == null || TextUtils.isEmpty(meta.getAdIdentifier())) {
            getLogger().info().log("No app data available; dropping event", appId);
            return;
        }

        // checkAppVersion gives null when the package is not installed, false on a version
        // mismatch and true on a match; a missing package still lets the event through, with a
        // warning for all events but _ui.
        Boolean match = checkAppVersion(meta);
        if (match == null) {
            if (!"_ui".equals(event.name)) {
                getLogger().warning().log("Could not find package. appId", AppLogger.formatAppId(appId));
            }
        } else if (!match.booleanValue()) {
            getLogger().error().log("App version does not match; dropping event. appId", AppLogger.formatAppId(appId));
            return;
        }

        // The parcel is assembled from stored fields the same way buildAppMetadata does, with the
        // policy string from getConsentSettings, and goes through handleReferrerEvent, which fills
        // and limits parameters before processEvent runs.
        handleReferrerEvent(event, new AppMetadataParcel(appId,
                meta.getGmpAppId(),
                meta.getAdIdentifier(),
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
                meta.getAppVersionName(),
                meta.getMeasurementEnabled(),
                meta.getUserPropertyTime(),
                meta.getPendingEvents(),
                null,
                getConsentSettings(appId).toPolicyString()));
    }

    /**
     * app describes the app that the event belongs to.
     */
    @WorkerThread
    public final void processEvent(EventParcel incomingEvent, AppMetadataParcel app) {
        // Both app and its packageName are required; packageName serves as the app id for all the
        // queries below.
        Preconditions.checkNotNull(app);
        Preconditions.checkNotEmpty(app.packageName);
        getBackend().checkOnWorkerThread();
        this.checkInitialized();

        String appId = app.packageName;
        EventParcel event = incomingEvent;
        // This timestamp drives every conditional-property query below and re-stamps the
        // timed-out, expired and triggered events logged alongside this one.
        long ts = incomingEvent.timestamp;

        // Behind this flag the event is rebuilt through EventRecord, so the current screen's
        // parameters can be merged into it before anything else happens.
        if (this.getAppSettings().getBooleanFlag(null, FlagDefinitions.SERVICE_REFACTOR_PACKAGE_SIDE_SCREEN)) {
            EventRecord record = EventRecord.fromEvent(incomingEvent);

            getBackend().checkOnWorkerThread();
            ConditionalProperty task = null;
            // The current screen's parameters are applied only when it belongs to the same app id
            // as this event. Otherwise null is passed.
            if (this.currentScreenProperty != null
                && this.appId != null
                && this.appId.equals(appId)) {
                task = this.currentScreenProperty;
            }

            ScreenUtils.applyParams(task, record.params, false);
            event = record.toEvent();
        }

        checkComponent(this.gmpHelper);
        if (!hasRequiredIdentifiers(app)) {
            return;
        } if (!app.measurementEnabled) {
            // With measurement disabled, only the app info is refreshed and the event is
            // discarded.
            this.updateAppInfo(app);
            return;
        } else {
            // A null safelist means no filtering; a non-null list passes only the listed names,
            // tagging them with ga_safelisted = 1, and drops the rest, so an empty list drops
            // every event.
            List safelist = app.safelistedEvents;
            if (safelist != null) {
                if (safelist.contains(event.name)) {
                    Bundle bundle = event.params.toBundle();
                    bundle.putLong("ga_safelisted", 1L);
                    event = new EventParcel(event.name, new EventParams(bundle), event.origin, event.timestamp);
                } else {
                    this.getLogger().info().log("Dropping non-safelisted event. appId, event name, origin", appId, event.name, event.origin);
                    return;
                }
            }

            AnalyticsDatabase db = this.database;
            checkComponent(db);
            // One transaction covers timeouts, expiries, triggers and the event itself;
            // setTransactionSuccessful is reached only after all of them, so an exception anywhere
            // rolls back every change when the finally block ends the transaction.
            db.beginTransaction();

            try {
                db = this.database;
                checkComponent(db);
                Preconditions.checkNotEmpty(appId);
                db.checkOnWorkerThread();
                db.checkInitialized();
                List props;

                // A negative timestamp skips the query entirely; the same guard repeats for the
                // expired and triggered queries.
                if (ts < 0L) {
                    db.host.getLogger().warning().log("Invalid time querying timed out conditional properties", AppLogger.formatAppId(appId), Long.valueOf(ts));
                    props = Collections.emptyList();
                } else {
                    // Selects inactive properties whose trigger window has passed. Example:
                    // created at 1000 with trigger_timeout 500 and ts 1600 gives |1600 - 1000| =
                    // 600 > 500, so it times out; its timedOutEvent is logged at ts and the
                    // conditional property is deleted.
                    props = db.rawQuery("active=0 and app_id=? and abs(? - creation_timestamp) > trigger_timeout", new String[]{appId, String.valueOf(ts)});
                }

                for (Object obj : props) {
                    ConditionalUserPropertyParcel prop = (ConditionalUserPropertyParcel) obj;
                    if (prop != null) {
                        this.getLogger().info()
                                .log("User property timed out", prop.appId, this.appContext.getFormatter().format(prop.userProperty.name), prop.userProperty.getValue());
                        EventParcel event1 = prop.timedOutEvent;
                        if (event1 != null) {
                            this.logEvent(new EventParcel(event1, ts), app);
                        }

                        AnalyticsDatabase db1 = this.database;
                        checkComponent(db1);
                        db1.deleteConditionalProperty(appId, prop.userProperty.name);
                    }
                }

                db = this.database;
                checkComponent(db);
                Preconditions.checkNotEmpty(appId);
                db.checkOnWorkerThread();
                db.checkInitialized();
                List props1;

                if (ts < 0L) {
                    db.host.getLogger().warning().log("Invalid time querying expired conditional properties", AppLogger.formatAppId(appId), Long.valueOf(ts));
                    props1 = Collections.emptyList();
                } else {
                    // Selects active properties whose time_to_live has run out since triggering.
                    // Example: triggered at 2000 with time_to_live 100 and ts 2150 gives 150 >
                    // 100, so both the user property and the conditional property are deleted.
                    props1 = db.rawQuery("active<>0 and app_id=? and abs(? - triggered_timestamp) > time_to_live", new String[]{appId, String.valueOf(ts)});
                }

                // Expired events are collected first and logged only after the loop, unlike
                // timed-out events, which are logged as they are found.
                ArrayList array = new ArrayList(props1.size());
                for (Object object : props1) {
                    ConditionalUserPropertyParcel expiredProperty = (ConditionalUserPropertyParcel) object;
                    if (expiredProperty != null) {
                        this.getLogger().info()
                                .log("User property expired", expiredProperty.appId, this.appContext.getFormatter().format(expiredProperty.userProperty.name), expiredProperty.userProperty.getValue());

                        AnalyticsDatabase db2 = this.database;
                        checkComponent(db2);
                        db2.deleteUserProperty(appId, expiredProperty.userProperty.name);
                        EventParcel event2 = expiredProperty.expiredEvent;
                        if (event2 != null) {
                            array.add(event2);
                        }

                        AnalyticsDatabase db3 = this.database;
                        checkComponent(db3);
                        db3.deleteConditionalProperty(appId, expiredProperty.userProperty.name);
                    }
                }

                for (Object object1 : array) {
                    EventParcel expiredEvent = (EventParcel) object1;
                    EventParcel expiredEventNow = new EventParcel(expiredEvent, ts);
                    this.logEvent(expiredEventNow, app);
                }

                db = this.database;
                checkComponent(db);
                String eventName = event.name;
                Preconditions.checkNotEmpty(appId);
                Preconditions.checkNotEmpty(eventName);
                db.checkOnWorkerThread();
                db.checkInitialized();
                List props2;

                if (ts < 0L) {
                    db.host.getLogger().warning().log(
                            "Invalid time querying triggered conditional properties",
                            AppLogger.formatAppId(appId),
                            db.appContext.getFormatter().format(eventName),
                            Long.valueOf(ts)
                    );
                    props2 = Collections.emptyList();
                } else {
                    // Selects inactive properties waiting for this event name whose trigger window
                    // is still open; a distance exactly equal to trigger_timeout still counts as
                    // open.
                    props2 = db.rawQuery(
                            "active=0 and app_id=? and trigger_event_name=? and abs(? - creation_timestamp) <= trigger_timeout",
                            new String[]{appId, eventName, String.valueOf(ts)}
                    );
                }

                ArrayList events = new ArrayList(props2.size());
                Iterator iterator3 = props2.iterator();
                while (iterator3.hasNext()) {
                    ConditionalUserPropertyParcel prop = (ConditionalUserPropertyParcel) iterator3.next();
                    if (prop != null) {
                        UserAttributeParcel property = prop.userProperty;
                        // The triggered value is stamped with the event's timestamp, not with the
                        // property's creation time.
                        UserAttribute userAttr = new UserAttribute(
                                Preconditions.checkNotNull(prop.appId),
                                prop.origin,
                                property.name,
                                ts,
                                Preconditions.checkNotNull(property.getValue())
                        );

                        AnalyticsDatabase boolDb = this.database;
                        checkComponent(boolDb);
                        // A false upsert means the active user property limit was reached; the
                        // conditional property is still marked active and saved below.
                        if (boolDb.upsertUserAttribute(userAttr)) {
                            this.getLogger().info().log(
                                    "User property triggered",
                                    prop.appId,
                                    this.appContext.getFormatter().format(userAttr.name),
                                    userAttr.value
                            );
                        } else {
                            this.getLogger().error().log(
                                    "Too many active user properties, ignoring",
                                    AppLogger.formatAppId(prop.appId),
                                    this.appContext.getFormatter().format(userAttr.name),
                                    userAttr.value
                            );
                        }

                        EventParcel triggered = prop.triggeredEvent;
                        if (triggered != null) {
                            events.add(triggered);
                        }

                        // Marking it active with the new value moves it from the trigger and
                        // timeout queries to the expiry query on later events.
                        prop.userProperty = new UserAttributeParcel(userAttr);
                        prop.active = true;

                        AnalyticsDatabase boolDb2 = this.database;
                        checkComponent(boolDb2);
                        boolDb2.updateConditionalProperty(prop);
                    }
                }

                // The incoming event is logged before the triggered events, so they follow it in
                // raw_events, each re-stamped with ts.
                this.logEvent(event, app);
                Iterator iterator = events.iterator();

                while (iterator.hasNext()) {
                    EventParcel clean = (EventParcel) iterator.next();
                    EventParcel merged = new EventParcel(clean, ts);
                    this.logEvent(merged, app);
                }

                db = this.database;
                checkComponent(db);
                db.setTransactionSuccessful();
            } finally {
                AnalyticsDatabase unLockTask = this.database;
                checkComponent(unLockTask);
                unLockTask.endTransaction();
            }
        }
    }

    /**
     * These host accessors delegate to appContext; checkNotNull throws if it is null.
     */
    @Override
    public final TaskScheduler getBackend() {
        return Preconditions.checkNotNull(this.appContext).getBackend();
    }

    @Override
    public final Context getContext() {
        return this.appContext.getContext();
    }

    @Override
    public final TaskScheduler getScheduler() {
        return Preconditions.checkNotNull(this.appContext).getScheduler();
    }

    @Override
    public final AppLogger getLogger() {
        return Preconditions.checkNotNull(this.appContext).getLogger();
    }

    @Override
    public final common.util.Clock getClock() {
        return Preconditions.checkNotNull(this.appContext).getClock();
    }

    /**
     * Throws until initialize has finished; worker-thread entry points call it right after their
     * thread check.
     */
    public final void checkInitialized() {
        if (!this.initialized) {
            throw new IllegalStateException("UploadController is not initialized");
        }
    }

    /**
     * Builds and posts the remote-config request for one app. When both gmpAppId and
     * appVersionName are empty no request is made: onConfigFetched is called directly with 204 and
     * a null body, which it stores as an empty config, just as for a server answer.
     */
    @WorkerThread
    public final void fetchConfig(AppMetadata appMetadata) {
        getBackend().checkOnWorkerThread();
        if (TextUtils.isEmpty(appMetadata.getGmpAppId())
                && TextUtils.isEmpty(appMetadata.getAppVersionName())) {
            this.onConfigFetched(Preconditions.checkNotNull(appMetadata.getAppId()), 204, null, null, null);
            return;
        }

        String messagePrefix;
        String gmpAppId = appMetadata.getGmpAppId();
        // The path id is gmpAppId when set and appVersionName otherwise; for example a gmpAppId of
        // x gives the path config/app/x.
        if (TextUtils.isEmpty(gmpAppId)) {
            messagePrefix = appMetadata.getAppVersionName();
        } else {
            messagePrefix = gmpAppId;
        }

        Map additionalHeaders = null;
        Uri.Builder configUrlBuilder = new Uri.Builder();
        // Scheme and authority come from flag values rather than constants.
        configUrlBuilder.scheme((String) FlagDefinitions.CONFIG_URL_SCHEME.resolve(null)).encodedAuthority((String) FlagDefinitions.CONFIG_URL_AUTHORITY.resolve(null));
        messagePrefix = String.valueOf(messagePrefix);
        // The query carries app_instance_id taken from getPackageName, platform=android, a fixed
        // gmp_version and runtime_version=0.
        configUrlBuilder.path(messagePrefix.length() != 0 ? "config/app/".concat(messagePrefix) : new String("config/app/"))
        .appendQueryParameter("app_instance_id", appMetadata.getPackageName()).appendQueryParameter("platform", "android");
        getAppSettings().getVersionCode();
        configUrlBuilder.appendQueryParameter("gmp_version", String.valueOf(55005L))
        .appendQueryParameter("runtime_version", "0");
        messagePrefix = configUrlBuilder.build().toString();
        try {
            String eTaggingLabel = Preconditions.checkNotNull(appMetadata.getAppId());
            URL configUrl = new URL(messagePrefix);

            getLogger().info().log("Fetching remote configuration", eTaggingLabel);

            AppConfig config = this.appConfig;
            checkComponent(config);
            ConfigEntry configEntry = config.getConfig(eTaggingLabel);

            AppConfig checked = this.appConfig;
            checkComponent(checked);
            String lastModified = checked.getLastModified(eTaggingLabel);

            // If-Modified-Since is sent only when a config is cached and its Last-Modified value
            // is known, so the server can answer 304 and onConfigFetched keeps the cached config.
            if (configEntry != null && !TextUtils.isEmpty(lastModified)) {
                additionalHeaders = new androidx.collection.ArrayMap();
                additionalHeaders.put("If-Modified-Since", lastModified);
            }

            // Set only after the URL has parsed, so a malformed URL does not leave the flag set;
            // onConfigFetched clears it in its finally block.
            this.configFetchInProgress = true;

            TaskExecutor resultTask = this.connectivity;
            checkComponent(resultTask);
            ConfigFetchListener fetchListener = new ConfigFetchListener(this);
            resultTask.checkOnWorkerThread();
            resultTask.checkInitialized();
            Preconditions.checkNotNull(configUrl);
            Preconditions.checkNotNull(fetchListener);
            // The request is queued on the backend as a network task with no body, the optional
            // header map and ConfigFetchListener as its callback.
            resultTask.host.getBackend().postNetworkTask(new HttpRequestTask(resultTask, eTaggingLabel, configUrl, null, additionalHeaders, fetchListener));
        } catch (MalformedURLException e) {
            getLogger().error().log("Failed to parse config URL. Not fetching. appId", AppLogger.formatAppId(appMetadata.getAppId()), messagePrefix);
        }
    }

    /**
     * Runs before processEvent; turns referrer _cmp events into a _lgclid user property.
     */
    @WorkerThread
    public final void handleReferrerEvent(EventParcel referrerEvent, AppMetadataParcel app) {
        String str;

        // Fills the event's parameters with the app's session id and trims them to the app's
        // maximum parameter count. For a _cmp event whose _cis is referrer API v2, a non-empty
        // gclid is stored as the _lgclid user property, with origin auto and the event's
        // timestamp, before the event itself reaches processEvent.
        Preconditions.checkNotEmpty(app.packageName);
        EventRecord record = EventRecord.fromEvent(referrerEvent);
        ScreenUtils util = this.getSecureRandom();
        Bundle params = record.params;
        AnalyticsDatabase db3 = this.database;
        checkComponent(db3);

        String appId = app.packageName;
        util.fillParams(params, db3.getSessionId(appId));

        this.getSecureRandom().applyParamLimits(record, this.getAppSettings().getMaxParamCount(appId));
        EventParcel event = record.toEvent();

        if ("_cmp".equals(event.name)) {
            if ("referrer API v2".equals(event.params.getString("_cis"))) {
                str = event.params.getString("gclid");
                if (!TextUtils.isEmpty(str)) {
                    UserAttributeParcel prop = new UserAttributeParcel("_lgclid", event.timestamp, str, "auto");
                    this.setUserProperty(prop, app);
                }
            }
        }

        this.processEvent(event, app);
    }


    // Measurement runtime: handles fetched app config, upload results, app records and
    // conditional properties.
    public AdIdHelper appInfoStore;

    public final void onUploadToggled(boolean enabled) {
        scheduleUpload();
    }

    // Handles a config fetch result: stores the config and the fetch time, then schedules uploads.
    @WorkerThread
    @VisibleForTesting
    public final void onConfigFetched(String appId, int statusCode, Throwable error, byte[] body, Map headers) {
        // Status 200, 204 and 304 without an error count as success; 404 is handled like success
        // with an empty config; any other status, or an error, marks a failed fetch. The labeled
        // blocks let a failed storeConfig end the transaction without setTransactionSuccessful, so
        // whatever was written in it is rolled back, while the finally block always clears
        // configFetchInProgress and calls stopUploadServices.
        getBackend().checkOnWorkerThread();
        checkInitialized();
        Preconditions.checkNotEmpty(appId);
        try {
            // A null body counts as empty, so the logged size is 0 and storeConfig receives a
            // zero-length array.
            if (body == null) {
                body = new byte[0];
            }
            LogWriter logWriter = getLogger().info();
            Integer bodySize = body.length;
            logWriter.log("onConfigFetched. Response size", bodySize);
            AnalyticsDatabase db = database;
            checkComponent(db);
            db.beginTransaction();
            AnalyticsDatabase db1;
            outer: {
                retry: {
                    unchanged: {
                        try {
                            AnalyticsDatabase db2 = database;
                            checkComponent(db2);
                            AppMetadata metadata = db2.getAppMetadata(appId);
                            int allowed;
                            status: {
                                // Examples: 200 or 304 with no error give allowed 1; 500 gives 0;
                                // 404 also gives 0 but is routed to the success branch below by
                                // the explicit 404 test.
                                if (statusCode != 200 && statusCode != 204) {
                                    if (statusCode != 304) {
                                        allowed = 0;
                                        break status;
                                    }
                                    statusCode = 304;
                                }
                                if (error == null) {
                                    allowed = 1;
                                } else {
                                    allowed = 0;
                                }
                            }
                            if (metadata == null) {
                                getLogger().warning()
                                        .log("App does not exist in onConfigFetched. appId", AppLogger.formatAppId(appId));
                            } else if (allowed == 0 && statusCode != 404) {
                                // Failure path: now is recorded as the failed-fetch time, which
                                // logEvent later compares against for blocked apps, and the cached
                                // config state is dropped.
                                metadata.setTrialEndTime(getClock().now());
                                AnalyticsDatabase db3 = database;
                                checkComponent(db3);
                                db3.storeAppMetadata(metadata);
                                getLogger().info().log("Fetching config failed. code, error", statusCode, error);
                                AppConfig config = appConfig;
                                checkComponent(config);
                                config.clearConfigState(appId);
                                // The upload-attempt stamp feeds the back-off in scheduleUpload;
                                // 503 and 429 also set backoffSetting, which scheduleUpload
                                // compares against UPLOAD_WINDOW_INTERVAL when placing the alarm.
                                appInfoStore.lastUploadAttemptSetting.set(getClock().now());
                                if (statusCode == 503 || statusCode == 429) {
                                    appInfoStore.backoffSetting.set(getClock().now());
                                }
                                scheduleUpload();
                            } else {
                                List lastModifiedList;
                                if (headers != null) {
                                    // The header is looked up by the key "Last-Modified", in any case, and
                                    // only its first value is used. A missing map, key or empty
                                    // list gives null.
                                    lastModifiedList = (List) headers.get("Last-Modified");
                                } else {
                                    lastModifiedList = null;
                                }
                                String lastModified = lastModifiedList != null && lastModifiedList.size() > 0
                                        ? (String) lastModifiedList.get(0) : null;
                                // 200 and 204 store the body with its Last-Modified value; 304 and
                                // 404 store an empty config only when none is cached, so a 304
                                // keeps the existing one. A failed store breaks out and skips
                                // setTransactionSuccessful.
                                if (statusCode != 404 && statusCode != 304) {
                                    AppConfig config = appConfig;
                                    checkComponent(config);
                                    if (!config.storeConfig(appId, body, lastModified)) {
                                        break retry;
                                    }
                                } else {
                                    AppConfig config = appConfig;
                                    checkComponent(config);
                                    if (config.getConfig(appId) == null) {
                                        AppConfig config1 = appConfig;
                                        checkComponent(config1);
                                        if (!config1.storeConfig(appId, null, null)) {
                                            break unchanged;
                                        }
                                    }
                                }
                                // Success path: now is stamped as the successful fetch time and
                                // the metadata is saved in the same transaction as the config.
                                metadata.setTrialStartTime(getClock().now());
                                AnalyticsDatabase db3 = database;
                                checkComponent(db3);
                                db3.storeAppMetadata(metadata);
                                if (statusCode == 404) {
                                    getLogger().verbose().log("Config not found. Using empty config. appId", appId);
                                } else {
                                    getLogger().info()
                                            .log("Successfully fetched config. Got network response. code, size",
                                            statusCode, bodySize);
                                }
                                TaskExecutor backendTasks = connectivity;
                                checkComponent(backendTasks);
                                // With a network and something to upload, the upload starts at
                                // once; otherwise the alarm is recomputed.
                                if (backendTasks.isNetworkConnected() && isUploadPossible()) {
                                    upload();
                                } else {
                                    scheduleUpload();
                                }
                            }
                            AnalyticsDatabase db3 = database;
                            checkComponent(db3);
                            db3.setTransactionSuccessful();
                        } catch (Throwable e1) {
                            // Any throwable ends the transaction without success before it
                            // propagates; the finally block below still runs.
                            AnalyticsDatabase db2 = database;
                            checkComponent(db2);
                            db2.endTransaction();
                            throw e1;
                        }
                        db1 = database;
                        checkComponent(db1);
                        break outer;
                    }
                    db1 = database;
                    checkComponent(db1);
                    break outer;
                }
                db1 = database;
                checkComponent(db1);
            }
            db1.endTransaction();
        } finally {
            configFetchInProgress = false;
            stopUploadServices();
        }
    }

    // Handles the HTTP upload result: marks time, deletes or re-arms pending events.
    @WorkerThread
    @VisibleForTesting
    public final void onUploadFinished(int statusCode, Throwable error, byte[] body, String appId) {
        // pendingUploads must be non-null here, or checkNotNull throws, and it is cleared at once
        // so a new upload may start. Only 200 or 204 without an error count as success; anything
        // else hands the sent rows back for a later retry.
        getBackend().checkOnWorkerThread();
        checkInitialized();
        try {
            if (body == null) {
                body = new byte[0];
            }
            List sent = Preconditions.checkNotNull(pendingUploads);
            pendingUploads = null;
            outer: {
                if (statusCode != 200) {
                    if (statusCode != 204) {
                        break outer;
                    }
                    statusCode = 204;
                }
                if (error == null) {
                    try {
                        // Success resets the attempt stamp to 0, which turns off the back-off in
                        // scheduleUpload (now - |0 - now| gives 0 there), and records the success
                        // time before the sent rows are deleted.
                        appInfoStore.lastUploadSetting.set(getClock().now());
                        appInfoStore.lastUploadAttemptSetting.set(0L);
                        scheduleUpload();
                        getLogger().info().log("Successful upload. Got network response. code, size", statusCode,
                                body.length);
                        AnalyticsDatabase db = database;
                        checkComponent(db);
                        // All deletions share one transaction: a row that does not delete exactly
                        // once throws, and unless its id is in failedEvents, because
                        // resetAnalyticsData already removed it, the exception escapes, the
                        // transaction rolls back and no sent row is deleted.
                        db.beginTransaction();
                        try {
                            for (Long id : (List<Long>) sent) {
                                try {
                                    AnalyticsDatabase db1 = database;
                                    checkComponent(db1);
                                    long rowId = id;
                                    db1.checkOnWorkerThread();
                                    db1.checkInitialized();
                                    SQLiteDatabase sqlite = db1.getWritableDatabase();
                                    String[] args = {String.valueOf(rowId)};
                                    try {
                                        if (sqlite.delete("queue", "rowid=?", args) != 1) {
                                            throw new SQLiteException("Deleted fewer rows from queue than expected");
                                        }
                                    } catch (SQLiteException e1) {
                                        db1.host.getLogger().error()
                                                .log("Failed to delete a bundle in a queue table", e1);
                                        throw e1;
                                    }
                                } catch (SQLiteException e1) {
                                    List failed = failedEvents;
                                    if (failed == null || !failed.contains(id)) {
                                        throw e1;
                                    }
                                }
                            }
                            AnalyticsDatabase db1 = database;
                            checkComponent(db1);
                            db1.setTransactionSuccessful();
                        } finally {
                            AnalyticsDatabase db1 = database;
                            checkComponent(db1);
                            db1.endTransaction();
                        }
                        // failedEvents only matters for this one batch, so it is dropped after the
                        // deletions commit.
                        failedEvents = null;
                        TaskExecutor backendTasks = connectivity;
                        checkComponent(backendTasks);
                        // With a network and something left, the next batch is uploaded right
                        // away; otherwise the rowid marker is reset and the alarm recomputed.
                        if (backendTasks.isNetworkConnected() && isUploadPossible()) {
                            upload();
                        } else {
                            lastEventTime = -1L;
                            scheduleUpload();
                        }
                        disableUploadTime = 0L;
                        return;
                    } catch (SQLiteException e1) {
                        // A failed deletion suspends uploading: disableUploadTime makes
                        // scheduleUpload hold the alarm for an hour, and the sent rows stay in the
                        // queue.
                        getLogger().error().log("Database error while trying to delete uploaded bundles", e1);
                        disableUploadTime = getClock().elapsedRealtime();
                        getLogger().info().log("Disable upload, time", disableUploadTime);
                        return;
                    }
                }
            }
            // Failure: the attempt time feeds the back-off, 503 and 429 also set the backoff
            // stamp, and restorePendingEvents hands the sent row ids back to the database before
            // rescheduling.
            getLogger().info().log("Network upload failed. Will retry later. code, error", statusCode, error);
            appInfoStore.lastUploadAttemptSetting.set(getClock().now());
            if (statusCode == 503 || statusCode == 429) {
                appInfoStore.backoffSetting.set(getClock().now());
            }
            AnalyticsDatabase db = database;
            checkComponent(db);
            db.restorePendingEvents(sent);
            scheduleUpload();
        } finally {
            // Cleared whatever the outcome, so stopUploadServices can run pending tasks when no
            // fetch or upload is active.
            connected = false;
            stopUploadServices();
        }
    }

    // Handles an app record: stores app metadata and, for first open, fires first-open events.
    @WorkerThread
    public final void handleAppRecord(AppMetadataParcel appMeta) {
        // Example: a fresh install (appType 0, no _f aggregate) with a first-open time of
        // 5,400,000 ms sets _fot to 7,200,000, tries to bind the install referrer service, sets
        // _fi from the package times and logs _f; a later launch of the same app with
        // firstOpenAfterUpdate set logs only _cd.
        getBackend().checkOnWorkerThread();
        checkInitialized();
        Preconditions.checkNotNull(appMeta);
        Preconditions.checkNotEmpty(appMeta.packageName);
        if (hasRequiredIdentifiers(appMeta)) {
            AnalyticsDatabase db = database;
            checkComponent(db);
            AppMetadata metadata = db.getAppMetadata(appMeta.packageName);
            // Stored metadata with an empty GMP app id, while gmpAppId is non-empty, gets its
            // fetched time reset to 0 and its config state cleared.
            if (metadata != null && TextUtils.isEmpty(metadata.getGmpAppId())
                    && !TextUtils.isEmpty(appMeta.gmpAppId)) {
                metadata.setTrialStartTime(0L);
                AnalyticsDatabase db1 = database;
                checkComponent(db1);
                db1.storeAppMetadata(metadata);
                AppConfig config = appConfig;
                checkComponent(config);
                config.clearConfigState(appMeta.packageName);
            }
            // When measurementEnabled is false only updateAppInfo runs: no transaction, no _npa handling and
            // no events.
            if (!appMeta.measurementEnabled) {
                updateAppInfo(appMeta);
                return;
            }
            // A firstOpenTime of 0 means none was supplied and the current clock value is used;
            // this timestamp stamps every property and event written below.
            long timestamp = appMeta.firstOpenTime;
            if (timestamp == 0L) {
                timestamp = getClock().now();
            }
            appContext.getSessionTracker().resetSession();
            int appType = appMeta.appType;
            // Only app types 0 and 1 are known: 0 takes the _f first-open path and 1 the _v path
            // below; any other value is logged and treated as 0.
            if (appType != 0 && appType != 1) {
                getLogger().warning()
                        .log("Incorrect app type, assuming installed app. appId, appType",
                        AppLogger.formatAppId(appMeta.packageName), appType);
                appType = 0;
            }
            AnalyticsDatabase db1 = database;
            checkComponent(db1);
            db1.beginTransaction();
            try {
                // Reconcile the stored _npa user property.
                AnalyticsDatabase db2 = database;
                checkComponent(db2);
                UserAttribute npa = db2.getUserAttribute(appMeta.packageName, "_npa");
                // _npa is touched only when absent or set with origin "auto"; values from any
                // other origin are left as they are. true is stored as 1 and false as 0, and it is
                // written only when the value differs. A null nonPersonalizedAds removes an existing auto
                // _npa.
                if (npa == null || "auto".equals(npa.origin)) {
                    if (appMeta.nonPersonalizedAds != null) {
                        UserAttributeParcel npaProperty = new UserAttributeParcel("_npa", timestamp,
                                Long.valueOf(true != appMeta.nonPersonalizedAds.booleanValue() ? 0L : 1L), "auto");
                        if (npa == null || !npa.value.equals(npaProperty.longValue)) {
                            setUserProperty(npaProperty, appMeta);
                        }
                    } else if (npa != null) {
                        removeUserProperty(new UserAttributeParcel("_npa", timestamp, null, "auto"), appMeta);
                    }
                }
                // If the app's identity changed, wipe its stored data.
                AnalyticsDatabase db3 = database;
                checkComponent(db3);
                AppMetadata metadata1 = db3.getAppMetadata(Preconditions.checkNotNull(appMeta.packageName));
                // hasAppIdentityChanged compares the new and stored GMP app ids and the new
                // adMobAppId with the stored appVersionName; on a change the listed tables lose
                // this app's rows inside the open transaction and metadata1 is cleared, so no _au
                // event follows.
                if (metadata1 != null && getSecureRandom().hasAppIdentityChanged(appMeta.gmpAppId,
                        metadata1.getGmpAppId(), appMeta.adMobAppId, metadata1.getAppVersionName())) {
                    getLogger().warning()
                            .log("New GMP App Id passed in. Removing cached database data. appId",
                            AppLogger.formatAppId(metadata1.getAppId()));
                    AnalyticsDatabase db4 = database;
                    checkComponent(db4);
                    String appIdToClear = metadata1.getAppId();
                    db4.checkInitialized();
                    db4.checkOnWorkerThread();
                    Preconditions.checkNotEmpty(appIdToClear);
                    try {
                        SQLiteDatabase sqlite = db4.getWritableDatabase();
                        String[] args = {appIdToClear};
                        // The sum counts rows deleted across the listed tables; queue,
                        // main_event_params and default_event_params are not among them, unlike in
                        // resetAnalyticsData.
                        int deleted = sqlite.delete("events", "app_id=?", args)
                                + sqlite.delete("user_attributes", "app_id=?", args)
                                + sqlite.delete("conditional_properties", "app_id=?", args)
                                + sqlite.delete("apps", "app_id=?", args)
                                + sqlite.delete("raw_events", "app_id=?", args)
                                + sqlite.delete("raw_events_metadata", "app_id=?", args)
                                + sqlite.delete("event_filters", "app_id=?", args)
                                + sqlite.delete("property_filters", "app_id=?", args)
                                + sqlite.delete("audience_filter_values", "app_id=?", args)
                                + sqlite.delete("consent_settings", "app_id=?", args);
                        if (deleted > 0) {
                            db4.host.getLogger().info().log("Deleted application data. app, records",
                                    appIdToClear, deleted);
                        }
                    } catch (SQLiteException e) {
                        db4.host.getLogger().error()
                                .log("Error deleting application data. appId, error",
                                AppLogger.formatAppId(appIdToClear), e);
                    }
                    metadata1 = null;
                }
                // Log an _au event when the stored app details differ from the new ones.
                if (metadata1 != null) {
                    // When the stored last open time is not -2147483648 (Integer.MIN_VALUE), a
                    // change is a difference from appVersionCode. When it is, a change is a non-null
                    // stored ad identifier that differs from appVersion. Either change logs _au
                    // carrying the old value in _pv.
                    int changed = metadata1.getLastOpenTime() != -2147483648L
                            && metadata1.getLastOpenTime() != appMeta.appVersionCode ? 1 : 0;
                    String adId = metadata1.getAdIdentifier();
                    if ((changed | (metadata1.getLastOpenTime() == -2147483648L && adId != null
                            && !adId.equals(appMeta.appVersion) ? 1 : 0)) != 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("_pv", adId);
                        processEvent(new EventParcel("_au", new EventParams(bundle), "auto", timestamp), appMeta);
                    }
                }
                // Stored metadata is refreshed only after the _au decision, which therefore
                // compares against the old values.
                updateAppInfo(appMeta);
                CacheMetadata cache;
                int flag;
                if (appType == 0) {
                    AnalyticsDatabase db4 = database;
                    checkComponent(db4);
                    // A missing event aggregate for _f (or _v) means that event has never been
                    // logged for this app, which is what makes this launch a first open.
                    cache = db4.getCacheMetadata(appMeta.packageName, "_f");
                    flag = 0;
                } else {
                    AnalyticsDatabase db4 = database;
                    checkComponent(db4);
                    cache = db4.getCacheMetadata(appMeta.packageName, "_v");
                    flag = 1;
                }
                if (cache == null) {
                    // Rounds up to the start of the next hour: 5,400,000 ms gives (1 + 1) *
                    // 3,600,000 = 7,200,000, and an exact hour such as 3,600,000 also moves on, to
                    // 7,200,000.
                    long nextHour = (timestamp / 3600000L + 1L) * 3600000L;
                    if (flag == 0) {
                        setUserProperty(new UserAttributeParcel("_fot", timestamp, Long.valueOf(nextHour), "auto"), appMeta);
                        getBackend().checkOnWorkerThread();
                        // Binding needs a non-empty package name, a supported checker and an
                        // intent resolving to a named service in the com.android.vending package;
                        // each failed condition is only logged, and first-open handling carries
                        // on.
                        InstallReferrerChecker checker = Preconditions.checkNotNull(installReferrer);
                        String referrerAppId = appMeta.packageName;
                        if (referrerAppId != null && !referrerAppId.isEmpty()) {
                            checker.host.getBackend().checkOnWorkerThread();
                            if (!checker.isInstallReferrerSupported()) {
                                checker.host.getLogger().debug()
                                        .log("Install Referrer Reporter is not available");
                            } else {
                                InstallReferrerConnection connection =
                                        new InstallReferrerConnection(checker, referrerAppId);
                                checker.host.getBackend().checkOnWorkerThread();
                                Intent intent = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE");
                                intent.setComponent(new ComponentName("com.android.vending",
                                        "com.google.android.finsky.externalreferrer.GetInstallReferrerService"));
                                PackageManager packageManager = checker.host.getContext().getPackageManager();
                                if (packageManager == null) {
                                    checker.host.getLogger().error()
                                            .log("Failed to obtain Package Manager to verify binding conditions for Install Referrer");
                                } else {
                                    List<ResolveInfo> services = packageManager.queryIntentServices(intent, 0);
                                    if (services != null && !services.isEmpty()) {
                                        ServiceInfo serviceInfo = services.get(0).serviceInfo;
                                        if (serviceInfo != null) {
                                            String packageName = serviceInfo.packageName;
                                            if (serviceInfo.name != null && "com.android.vending".equals(packageName)
                                                    && checker.isInstallReferrerSupported()) {
                                                Intent intent2 = new Intent(intent);
                                                try {
                                                    // Flag 1 is Context.BIND_AUTO_CREATE; a false return
                                                    // or a runtime exception is only logged.
                                                    boolean bound = ConnectionTracker.getInstance()
                                                            .bindService(checker.host.getContext(), intent2, connection, 1);
                                                    checker.host.getLogger().info()
                                                            .log("Install Referrer Service is",
                                                            true != bound ? "not available" : "available");
                                                } catch (RuntimeException e) {
                                                    checker.host.getLogger().error()
                                                            .log("Exception occurred while binding to Install Referrer Service",
                                                            e.getMessage());
                                                }
                                            } else {
                                                checker.host.getLogger().warning()
                                                        .log("Play Store version 8.3.73 or higher required for Install Referrer");
                                            }
                                        }
                                    } else {
                                        checker.host.getLogger().debug()
                                                .log("Play Service for fetching Install Referrer is unavailable on device");
                                    }
                                }
                            }
                        } else {
                            checker.host.getLogger().error()
                                    .log("Install Referrer Reporter was called with invalid app package name");
                        }
                        getBackend().checkOnWorkerThread();
                        checkInitialized();
                        // Defaults for the _f event: _c, _r and _et are 1, while _uwa, _pfo, _sys
                        // and _sysu start at 0 and are raised below from the package and
                        // application info.
                        Bundle bundle = new Bundle();
                        bundle.putLong("_c", 1L);
                        bundle.putLong("_r", 1L);
                        bundle.putLong("_uwa", 0L);
                        bundle.putLong("_pfo", 0L);
                        bundle.putLong("_sys", 0L);
                        bundle.putLong("_sysu", 0L);
                        bundle.putLong("_et", 1L);
                        if (appMeta.deferredAnalyticsCollection) {
                            bundle.putLong("_dac", 1L);
                        }
                        String appId = Preconditions.checkNotNull(appMeta.packageName);
                        AnalyticsDatabase db4 = database;
                        checkComponent(db4);
                        Preconditions.checkNotEmpty(appId);
                        db4.checkOnWorkerThread();
                        db4.checkInitialized();
                        // first_open_count is read from the database for _pfo and for the update
                        // check below.
                        long firstOpenCount = db4.getLongProperty(appId, "first_open_count");
                        if (appContext.getContext().getPackageManager() == null) {
                            getLogger().error()
                                    .log("PackageManager is null, first open report might be inaccurate. appId",
                                    AppLogger.formatAppId(appId));
                        } else {
                            PackageInfo info;
                            try {
                                info = PackageHelperFactory.getPackageHelper(appContext.getContext())
                                        .getPackageInfo(appId, 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                getLogger().error()
                                        .log("Package info is null, first open report might be inaccurate. appId",
                                        AppLogger.formatAppId(appId), e);
                                info = null;
                            }
                            if (info != null) {
                                long firstInstallTime = info.firstInstallTime;
                                if (firstInstallTime != 0L) {
                                    int installed;
                                    // Equal install and update times mean a fresh install and _fi
                                    // = 1; otherwise _fi = 0 and _uwa = 1, except that with the
                                    // flag on _uwa is set only when first_open_count is 0.
                                    // Example: install 1000, update 5000, flag on and a count of 3
                                    // give _fi = 0 and leave _uwa at 0. A firstInstallTime of 0
                                    // skips _fi.
                                    if (firstInstallTime != info.lastUpdateTime) {
                                        if (getAppSettings().getBooleanFlag(null,
                                                FlagDefinitions.COLLECTION_SERVICE_UPDATE_WITH_ANALYTICS_FIX)) {
                                            if (firstOpenCount == 0L) {
                                                bundle.putLong("_uwa", 1L);
                                                installed = 0;
                                                firstOpenCount = 0L;
                                            } else {
                                                installed = 0;
                                            }
                                        } else {
                                            bundle.putLong("_uwa", 1L);
                                            installed = 0;
                                        }
                                    } else {
                                        installed = 1;
                                    }
                                    setUserProperty(new UserAttributeParcel("_fi", timestamp,
                                            Long.valueOf(1 != installed ? 0L : 1L), "auto"), appMeta);
                                }
                            }
                            ApplicationInfo appInfo;
                            try {
                                appInfo = PackageHelperFactory.getPackageHelper(appContext.getContext())
                                        .getApplicationInfo(appId, 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                getLogger().error()
                                        .log("Application info is null, first open report might be inaccurate. appId",
                                        AppLogger.formatAppId(appId), e);
                                appInfo = null;
                            }
                            if (appInfo != null) {
                                // Bit 1 is ApplicationInfo.FLAG_SYSTEM and 0x80 is
                                // FLAG_UPDATED_SYSTEM_APP; they set _sys and _sysu.
                                if ((appInfo.flags & 1) != 0) {
                                    bundle.putLong("_sys", 1L);
                                }
                                if ((appInfo.flags & 0x80) != 0) {
                                    bundle.putLong("_sysu", 1L);
                                }
                            }
                        }
                        // A negative count leaves _pfo at its default of 0.
                        if (firstOpenCount >= 0L) {
                            bundle.putLong("_pfo", firstOpenCount);
                        }
                        // _f goes through handleReferrerEvent and processEvent like any other
                        // event, inside the transaction opened above.
                        handleReferrerEvent(new EventParcel("_f", new EventParams(bundle), "auto", timestamp), appMeta);
                    } else {
                        // The _v path sets _fvt instead of _fot and uses a smaller parameter set,
                        // without referrer binding or package checks.
                        setUserProperty(new UserAttributeParcel("_fvt", timestamp, Long.valueOf(nextHour), "auto"), appMeta);
                        getBackend().checkOnWorkerThread();
                        checkInitialized();
                        Bundle bundle = new Bundle();
                        bundle.putLong("_c", 1L);
                        bundle.putLong("_r", 1L);
                        bundle.putLong("_et", 1L);
                        if (appMeta.deferredAnalyticsCollection) {
                            bundle.putLong("_dac", 1L);
                        }
                        handleReferrerEvent(new EventParcel("_v", new EventParams(bundle), "auto", timestamp), appMeta);
                    }
                } else if (appMeta.firstOpenAfterUpdate) {
                    // An app already past its first open logs _cd only when firstOpenAfterUpdate
                    // is set; otherwise no launch event is written.
                    Bundle bundle = new Bundle();
                    handleReferrerEvent(new EventParcel("_cd", new EventParams(bundle), "auto", timestamp), appMeta);
                }
                AnalyticsDatabase db4 = database;
                checkComponent(db4);
                db4.setTransactionSuccessful();
            } finally {
                AnalyticsDatabase db2 = database;
                checkComponent(db2);
                db2.endTransaction();
            }
            return;
        }
    }

    // Looks up the app metadata for the conditional property's app id and, when found,
    // hands both on.
    @WorkerThread
    public final void processEventRecord(ConditionalUserPropertyParcel eventRecord) {
        // packageName must be non-null. When buildAppMetadata returns null, the property is left
        // untouched.
        AppMetadataParcel appMeta = buildAppMetadata(Preconditions.checkNotNull(eventRecord.appId));
        if (appMeta != null) {
            clearConditionalUserProperty(eventRecord, appMeta);
        }
    }


    public boolean initialized;
    public ConditionalProperty currentScreenProperty;
    public final Map consentSettings;

    /**
     * Inside a transaction it refreshes the app info, loads the stored copy by app id and name and
     * deletes it, then logs the caller's expiredEvent built with the stored copy's origin and the
     * event's own timestamp. A missing stored copy is only warned about, and the transaction still
     * commits the app-info refresh.
     */
    @WorkerThread
    public final void clearConditionalUserProperty(ConditionalUserPropertyParcel prop, AppMetadataParcel app) {
        Preconditions.checkNotNull(prop);
        Preconditions.checkNotEmpty(prop.appId);
        Preconditions.checkNotNull(prop.userProperty);
        Preconditions.checkNotEmpty(prop.userProperty.name);
        getScheduler().checkOnWorkerThread();
        checkInitialized();
        // Without the required identifiers nothing is changed at all. If app.measurementEnabled is false,
        // only the app info is refreshed and the property stays in place.
        if (!hasRequiredIdentifiers(app)) {
            return;
        }
        if (!app.measurementEnabled) {
            updateAppInfo(app);
            return;
        }
        checkComponent(database);
        database.beginTransaction();
        try {
            updateAppInfo(app);
            String appId = Preconditions.checkNotNull(prop.appId);
            checkComponent(database);
            ConditionalUserPropertyParcel existing = database.loadConditionalProperty(appId, prop.userProperty.name);
            if (existing != null) {
                getLogger().info().log("Removing conditional user property", prop.appId, appContext.getFormatter().format(prop.userProperty.name));
                checkComponent(database);
                database.deleteConditionalProperty(appId, prop.userProperty.name);
                // The user property is deleted only when the stored copy has active set. An entry
                // with active unset only ever lives as a conditional property.
                if (existing.active) {
                    checkComponent(database);
                    database.deleteUserProperty(appId, prop.userProperty.name);
                }

                EventParcel expiredEvent = prop.expiredEvent;
                if (expiredEvent != null) {
                    EventParams eventParams = expiredEvent.params;
                    // An event without params passes a null bundle to buildEvent.
                    Bundle bundle = eventParams != null ? eventParams.toBundle() : null;
                    logEvent(Preconditions.checkNotNull(getSecureRandom()
                            .buildEvent(appId, Preconditions.checkNotNull(prop.expiredEvent).name, bundle, existing.origin,
                            prop.expiredEvent.timestamp, true, true)), app);
                }
            } else {
                getLogger().warning()
                        .log("Conditional user property doesn't exist", AppLogger.formatAppId(prop.appId), appContext.getFormatter().format(prop.userProperty.name));
            }

            checkComponent(database);
            database.setTransactionSuccessful();
        } finally {
            checkComponent(database);
            database.endTransaction();
        }
    }

    @WorkerThread
    public final void dispatchConditionalProperty(ConditionalUserPropertyParcel prop) {
        // buildAppMetadata returns null when stored app data is missing or the installed version
        // differs, and the property is then dropped without a log here.
        AppMetadataParcel app = buildAppMetadata(Preconditions.checkNotNull(prop.appId));
        if (app != null) {
            addConditionalProperty(prop, app);
        }
    }

    /**
     * Wipes one app's stored data. In-flight row ids are copied to failedEvents first, so
     * onUploadFinished tolerates queue rows deleted here. The deletes run outside a transaction,
     * and a SQLite error is logged rather than thrown.
     */
    @WorkerThread
    @VisibleForTesting
    public final void resetAnalyticsData(AppMetadataParcel app) {
        if (pendingUploads != null) {
            failedEvents = new ArrayList<>();
            failedEvents.addAll(pendingUploads);
        }

        checkComponent(database);
        String appId = Preconditions.checkNotNull(app.packageName);
        Preconditions.checkNotEmpty(appId);
        database.checkOnWorkerThread();
        database.checkInitialized();
        try {
            SQLiteDatabase writableDatabase = database.getWritableDatabase();
            String[] args = {appId};
            // Tables cleared here include queue, main_event_params and default_event_params, while
            // event_filters, property_filters and consent_settings keep their rows.
            int deleted = writableDatabase.delete("apps", "app_id=?", args) + writableDatabase.delete("events", "app_id=?", args)
                    + writableDatabase.delete("user_attributes", "app_id=?", args)
                    + writableDatabase.delete("conditional_properties", "app_id=?", args)
                    + writableDatabase.delete("raw_events", "app_id=?", args)
                    + writableDatabase.delete("raw_events_metadata", "app_id=?", args) + writableDatabase.delete("queue", "app_id=?", args)
                    + writableDatabase.delete("audience_filter_values", "app_id=?", args)
                    + writableDatabase.delete("main_event_params", "app_id=?", args)
                    + writableDatabase.delete("default_event_params", "app_id=?", args);
            if (deleted > 0) {
                database.runtime.getLogger().debug().log("Reset analytics data. app, records", appId, deleted);
            }
        } catch (SQLiteException e) {
            database.runtime.getLogger().error()
                    .log("Error resetting analytics data. appId, error", AppLogger.formatAppId(appId), e);
        }
        // The reset always runs; only the launch handling depends on app.measurementEnabled.
        if (app.measurementEnabled) {
            handleAppRecord(app);
        }
    }

    /**
     * Runs the same identifier and measurement checks as setUserProperty. The deletion and the
     * app-info refresh share one transaction, and removing _id also removes _lair when both
     * ADID_ZERO flags tested below are on.
     */
    @WorkerThread
    public final void removeUserProperty(UserAttributeParcel userProperty, AppMetadataParcel app) {
        getScheduler().checkOnWorkerThread();
        checkInitialized();
        if (!hasRequiredIdentifiers(app)) {
            return;
        }
        if (!app.measurementEnabled) {
            updateAppInfo(app);
            return;
        }
        // _npa is a special user property that disables/enables personalized ads,
        // so when the client removes it and the manifest flag has a value,
        // that value is set instead of removing the property.
        if ("_npa".equals(userProperty.name) && app.nonPersonalizedAds != null) {
            getLogger().info().log("Falling back to manifest metadata value for ad personalization");
            UserAttributeParcel manifestValue = new UserAttributeParcel("_npa", getClock().now(),
                    Long.valueOf(true != app.nonPersonalizedAds.booleanValue() ? 0L : 1L), "auto");
            setUserProperty(manifestValue, app);
            return;
        }

        getLogger().info().log("Removing user property", appContext.getFormatter().format(userProperty.name));
        checkComponent(database);
        database.beginTransaction();
        try {
            updateAppInfo(app);
            if (getAppSettings().getBooleanFlag(null, FlagDefinitions.ADID_ZERO_SERVICE)
                    && getAppSettings().getBooleanFlag(null, FlagDefinitions.ADID_ZERO_REMOVE_LAIR_IF_USER_ID_CLEARED)
                    && "_id".equals(userProperty.name)) {
                checkComponent(database);
                database.deleteUserProperty(Preconditions.checkNotNull(app.packageName), "_lair");
            }
            checkComponent(database);
            database.deleteUserProperty(Preconditions.checkNotNull(app.packageName), userProperty.name);
            checkComponent(database);
            database.setTransactionSuccessful();
            getLogger().info()
                    .log("User property removed", appContext.getFormatter().format(userProperty.name));
        } finally {
            checkComponent(database);
            database.endTransaction();
        }
    }

    /**
     * Example: with A current, (B, null) is ignored, (A, null) clears the property and (B, p)
     * switches to B with p; with nothing current, any call is taken.
     */
    @WorkerThread
    public final void setCurrentScreen(String screenName, ConditionalProperty property) {
        getScheduler().checkOnWorkerThread();
        String current = appId;
        // A different name without a property does not replace the current one.
        if (current != null && !current.equals(screenName) && property == null) {
            return;
        }
        appId = screenName;
        currentScreenProperty = property;
    }

    /**
     * Resets the database through resetAll, stamps lastDeleteStaleSetting with now only while it
     * is still 0, then recomputes the upload alarm.
     */
    @WorkerThread
    public final void initializeAppStartup() {
        getScheduler().checkOnWorkerThread();
        checkComponent(database);
        database.resetAll();
        if (appInfoStore.lastDeleteStaleSetting.get() == 0L) {
            appInfoStore.lastDeleteStaleSetting.set(getClock().now());
        }
        scheduleUpload();
    }

    /**
     * The in-memory cache is updated before the write, so the new settings apply even when
     * persisting fails, which is only logged.
     */
    @WorkerThread
    public final void setConsentSetting(String appId, ConsentSettings settings) {
        getScheduler().checkOnWorkerThread();
        checkInitialized();
        consentSettings.put(appId, settings);
        checkComponent(database);
        Preconditions.checkNotNull(appId);
        Preconditions.checkNotNull(settings);
        database.checkOnWorkerThread();
        database.checkInitialized();
        ContentValues values = new ContentValues();
        values.put("app_id", appId);
        values.put("consent_state", settings.toPolicyString());
        try {
            SQLiteDatabase writableDatabase = database.getWritableDatabase();
            String table = "consent_settings";
            // Conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE, so a conflicting row is
            // replaced rather than rejected; -1 means the insert failed.
            long rowId = writableDatabase.insertWithOnConflict(table, null, values, 5);
            if (rowId == -1L) {
                database.runtime.getLogger()
                        .error()
                        .log("Failed to insert/update consent setting (got -1). appId",
                                AppLogger.formatAppId(appId));
            }
        } catch (SQLiteException e) {
            database.runtime.getLogger()
                    .error()
                    .log("Error storing consent setting. appId, error", AppLogger.formatAppId(appId), e);
        }
    }

    /**
     * Adds or updates one conditional user property. An active stored copy keeps its origin,
     * creation time, trigger settings, triggered event and user-property set time and origin, and
     * only the value is replaced. A property without a trigger event name becomes active at once
     * and logs its triggered event at creationTimestamp. Otherwise it is stored inactive until
     * processEvent sees the trigger event.
     */
    @WorkerThread
    public final void addConditionalProperty(
            ConditionalUserPropertyParcel prop,
            AppMetadataParcel app
    ) {
        Preconditions.checkNotNull(prop);
        Preconditions.checkNotEmpty(prop.appId);
        Preconditions.checkNotNull(prop.origin);
        Preconditions.checkNotNull(prop.userProperty);
        Preconditions.checkNotEmpty(prop.userProperty.name);
        getScheduler().checkOnWorkerThread();
        checkInitialized();
        if (!hasRequiredIdentifiers(app)) {
            return;
        } else if (!app.measurementEnabled) {
            updateAppInfo(app);
            return;
        } else {
            // Changes go to a copy, so the caller's object is never modified. active starts false
            // and is set again only by the branches below.
            ConditionalUserPropertyParcel prop2 = new ConditionalUserPropertyParcel(prop);
            boolean dirty = false;
            prop2.active = false;
            checkComponent(database);
            database.beginTransaction();
            try {
                checkComponent(database);
                ConditionalUserPropertyParcel existing = database.loadConditionalProperty(
                        Preconditions.checkNotNull(prop2.appId),
                        prop2.userProperty.name
                );
                // An origin mismatch is only logged; for an active stored copy the stored origin
                // is kept below.
                if (existing != null && !existing.origin.equals(prop2.origin)) {
                    getLogger().warning()
                            .log(
                                    "Updating a conditional user property with different origin. name, origin, origin (from DB)",
                                    appContext.getFormatter().format(prop2.userProperty.name), prop2.origin, existing.origin
                            );
                }

                if (existing != null && existing.active) {
                    prop2.origin = existing.origin;
                    prop2.creationTimestamp = existing.creationTimestamp;
                    prop2.triggerTimeout = existing.triggerTimeout;
                    prop2.triggerEventName = existing.triggerEventName;
                    prop2.triggeredEvent = existing.triggeredEvent;
                    prop2.active = true;
                    prop2.userProperty = new UserAttributeParcel(
                            prop2.userProperty.name,
                            existing.userProperty.setTimestamp,
                            prop2.userProperty.getValue(),
                            existing.userProperty.origin
                    );
                } else if (TextUtils.isEmpty(prop2.triggerEventName)) {
                    prop2.userProperty = new UserAttributeParcel(
                            prop2.userProperty.name,
                            prop2.creationTimestamp,
                            prop2.userProperty.getValue(),
                            prop2.userProperty.origin
                    );
                    prop2.active = true;
                    dirty = true;
                }

                if (prop2.active) {
                    UserAttributeParcel value = prop2.userProperty;
                    UserAttribute unique = new UserAttribute(
                            Preconditions.checkNotNull(prop2.appId),
                            prop2.origin,
                            value.name,
                            value.setTimestamp,
                            Preconditions.checkNotNull(value.getValue())
                    );

                    checkComponent(database);
                    if (database.upsertUserAttribute(unique)) {
                        getLogger().info().log("User property updated immediately", prop2.appId, appContext.getFormatter().format(unique.name), unique.value);
                    } else {
                        getLogger().error().log("(2)Too many active user properties, ignoring", AppLogger.formatAppId(prop2.appId), appContext.getFormatter().format(unique.name), unique.value);
                    }

                    // dirty is true only in the immediate-activation branch, so updating an
                    // already active property does not log its triggered event again.
                    if (dirty && prop2.triggeredEvent != null) {
                        EventParcel event = prop2.triggeredEvent;
                        long timestamp = prop2.creationTimestamp;
                        EventParcel eventCopy = new EventParcel(event, timestamp);

                        logEvent(eventCopy, app);
                    }
                }

                checkComponent(database);
                // The conditional property is saved whether or not it became active; false means
                // the per-app limit was reached.
                if (database.insertConditionalProperty(prop2)) {
                    getLogger().info()
                            .log("Conditional property added", prop2.appId, appContext.getFormatter().format(prop2.userProperty.name), prop2.userProperty.getValue());
                } else {
                    getLogger().error()
                            .log("Too many conditional properties, ignoring", AppLogger.formatAppId(prop2.appId), appContext.getFormatter().format(prop2.userProperty.name), prop2.userProperty.getValue());
                }

                checkComponent(database);
                database.setTransactionSuccessful();
            } finally {
                checkComponent(database);
                database.endTransaction();
            }
        }
    }

    /**
     * A bad name or value records an error, carrying the name cut to 24 characters and either the
     * name length or a string value's length, and stops; a null from sanitizeValue drops the
     * property silently. Setting _sid first sets _sno to the previous session number plus one.
     */
    @WorkerThread
    public final void setUserProperty(UserAttributeParcel userProperty, AppMetadataParcel app) {
        getScheduler().checkOnWorkerThread();
        checkInitialized();
        if (!hasRequiredIdentifiers(app)) {
            return;
        }
        if (!app.measurementEnabled) {
            updateAppInfo(app);

            return;
        }
        int status = getSecureRandom().checkUserPropertyName(userProperty.name);
        if (status != 0) {
            ScreenUtils secureRandom = getSecureRandom();
            String userPropertyName = userProperty.name;
            getAppSettings();
            String truncatedName = secureRandom.ensureLength(userPropertyName, 24, true);
            getSecureRandom().recordEventError(listener, app.packageName, status,
                    "_ev", truncatedName, (userPropertyName != null) ? userPropertyName.length() : 0);
            return;
        }

        status = getSecureRandom().checkUserPropertyValue(userProperty.name, userProperty.getValue());
        if (status != 0) {
            ScreenUtils secureRandom = getSecureRandom();
            String userPropertyName = userProperty.name;
            getAppSettings();
            String truncatedName = secureRandom.ensureLength(userPropertyName, 24, true);
            Object value = userProperty.getValue();
            getSecureRandom().recordEventError(listener, app.packageName, status,
                    "_ev", truncatedName, (value != null) && ((value instanceof String) || (value instanceof CharSequence)) ? value.toString().length() : 0);
            return;
        }

        Object value = getSecureRandom().sanitizeValue(userProperty.name, userProperty.getValue());
        if (value == null) {
            return;
        }

        // Example: a stored _sno of 4 makes this call set _sno to 5 before _sid is stored. Without
        // a Long _sno, the timestamp field of the _s event aggregate serves as the previous
        // number, and with neither the count starts at 1. The nested call stores _sno, so this
        // branch is not entered again.
        if ("_sid".equals(userProperty.name)) {
            long timestamp = userProperty.setTimestamp;
            long previousSessionNo = 0L;
            String origin = userProperty.origin;
            String appId = Preconditions.checkNotNull(app.packageName);

            checkComponent(database);
            UserAttribute psParam = database.getUserAttribute(appId, "_sno");
            if (psParam != null && (psParam.value instanceof Long)) {
                previousSessionNo = (Long) psParam.value;
            } else {
                if (psParam != null) {
                    getLogger().warning()
                            .log("Retrieved last session number from database does not contain a valid (long) value", psParam.value);
                }

                checkComponent(database);
                CacheMetadata lastEvent = database.getCacheMetadata(appId, "_s");
                if (lastEvent != null) {
                    previousSessionNo = lastEvent.timestamp;
                    getLogger().debug().log("Backfill the session number. Last used session number", previousSessionNo);
                }
            }

            setUserProperty(
                    new UserAttributeParcel(
                            "_sno",
                            timestamp,
                            (previousSessionNo + 1),
                            origin
                    ),
                    app
            );
        }

        UserAttribute eventAttribute = new UserAttribute(
                Preconditions.checkNotNull(app.packageName),
                Preconditions.checkNotNull(userProperty.origin),
                userProperty.name,
                userProperty.setTimestamp,
                value
        );

        getLogger().debug()
                .log("Setting user property", appContext.getFormatter().format(eventAttribute.name), value);

        checkComponent(database);
        database.beginTransaction();
        try {

            // With ADID_ZERO_SERVICE on, setting _id removes _lair: always, or, with the
            // value-change flag, only when a stored _id exists and differs from the new value.
            if (getAppSettings().getBooleanFlag(null, FlagDefinitions.ADID_ZERO_SERVICE) && "_id".equals(eventAttribute.name)) {
                if (getAppSettings()
                        .getBooleanFlag(null, FlagDefinitions.ADID_ZERO_REMOVE_LAIR_ON_ID_VALUE_CHANGE_ONLY)) {
                    checkComponent(database);
                    UserAttribute currentIdUserProperty = database.getUserAttribute(app.packageName, "_id");
                    if (currentIdUserProperty != null && !eventAttribute.value.equals(currentIdUserProperty.value)) {
                        checkComponent(database);
                        database.deleteUserProperty(app.packageName, "_lair");
                    }
                } else {
                    checkComponent(database);
                    database.deleteUserProperty(app.packageName, "_lair");
                }
            }

            updateAppInfo(app);
            checkComponent(database);
            // The transaction is marked successful even when the upsert fails, so the app-info
            // refresh and any _lair removal persist; the failure is reported as error 9
            // afterwards.
            boolean success = database.upsertUserAttribute(eventAttribute);
            checkComponent(database);
            database.setTransactionSuccessful();

            if (!success) {
                getLogger().error()
                        .log("Too many unique user properties are set. Ignoring user property", appContext.getFormatter().format(eventAttribute.name), eventAttribute.value);

                getSecureRandom().recordEventError(listener, app.packageName, 9, null, null, 0);
            }
        } finally {
            checkComponent(database);
            database.endTransaction();
        }
    }











    /**
     * Created in the constructor; provides protobuf helpers, fingerprints, gzip and the window
     * check used by scheduleUpload.
     */
    public final ServiceHelper gmpHelper;



    /**
     * Checks one incoming event against the app's limits, stores it as a raw event
     * together with the app's metadata, and schedules an upload.
     */
    @WorkerThread
    public final void logEvent(EventParcel event, AppMetadataParcel app) {
        // Fails fast unless app is non-null and has a non-empty packageName, which serves as the app
        // id throughout.
        Preconditions.checkNotNull(app);
        Preconditions.checkNotEmpty(app.packageName);
        // Start time for the processing-time log written after the commit.
        long nanoTime = System.nanoTime();
        getBackend().checkOnWorkerThread();
        checkInitialized();
        String targetAppId = app.packageName;
        checkComponent(gmpHelper);
        if (!hasRequiredIdentifiers(app)) {
            return;
        }
        // When measurementEnabled is false (the value later saved as measurement enabled), only app info is
        // updated, outside any transaction.
        if (app.measurementEnabled) {
            AppConfig blockedConfig = appConfig;
            checkComponent(blockedConfig);
            // A blocked event is dropped. If the app itself is neither blocked nor deprecated,
            // error 11 is recorded, except for _err, so a dropped error event does not raise
            // another; for a blocked or deprecated app the config is fetched again when the later
            // of the last successful and failed fetch times is older than the refresh interval.
            if (blockedConfig.isEventBlocked(targetAppId, event.name)) {
                getLogger().warning()
                        .log("Dropping blocked event. appId", AppLogger.formatAppId(targetAppId),
                        appContext.getFormatter().format(event.name));
                AppConfig appBlockedConfig = appConfig;
                checkComponent(appBlockedConfig);
                if (!appBlockedConfig.isAppBlocked(targetAppId)) {
                    AppConfig deprecatedConfig = appConfig;
                    checkComponent(deprecatedConfig);
                    if (!deprecatedConfig.isAppDeprecated(targetAppId)) {
                        if (!"_err".equals(event.name)) {
                            getSecureRandom().recordEventError(listener, targetAppId, 11, "_ev", event.name, 0);
                            return;
                        }
                        return;
                    }
                }
                AnalyticsDatabase analyticsDatabase = database;
                checkComponent(analyticsDatabase);
                AppMetadata blockedMetadata = analyticsDatabase.getAppMetadata(targetAppId);
                if (blockedMetadata != null) {
                    long max = Math.max(blockedMetadata.getTrialStartTime(),
                            blockedMetadata.getTrialEndTime());
                    // Example: fetch times 1000 and 4000, now 10000 and an interval of 5000 give
                    // |10000 - 4000| = 6000 > 5000, so the config is fetched.
                    long abs = Math.abs(getClock().now() - max);
                    getAppSettings();
                    if (abs > (Long) FlagDefinitions.UPLOAD_REFRESH_BLACKLISTED_CONFIG_INTERVAL.resolve(null)) {
                        getLogger().debug().log("Fetching config for blocked app");
                        fetchConfig(blockedMetadata);
                    }
                }
                return;
            }
            EventRecord record = EventRecord.fromEvent(event);
            getSecureRandom().applyParamLimits(record, getAppSettings().getMaxParamCount(targetAppId));
            EventParcel loggedEvent = record.toEvent();
            // Level 2 is Log.VERBOSE, so the formatted event is built only when verbose logging is
            // on.
            if (Log.isLoggable(getLogger().getLogTag(), 2)) {
                getLogger().verbose().log("Logging event", appContext.getFormatter().formatEvent(loggedEvent));
            }
            AnalyticsDatabase transactionDatabase = database;
            checkComponent(transactionDatabase);
            transactionDatabase.beginTransaction();
            try {
                updateAppInfo(app);
                // _lair is removed on each logged event when ADID_ZERO_SERVICE is off and the
                // removal flag is on.
                if (!getAppSettings().getBooleanFlag(null, FlagDefinitions.ADID_ZERO_SERVICE)
                        && getAppSettings().getBooleanFlag(null, FlagDefinitions.ADID_ZERO_REMOVE_LAIR_IF_ADID_ZERO_FALSE)) {
                    AnalyticsDatabase lairDatabase = database;
                    checkComponent(lairDatabase);
                    lairDatabase.deleteUserProperty(app.packageName, "_lair");
                }
                int purchaseFlag;
                // ecommerce_purchase, purchase and refund set purchaseFlag; _iap also enters the
                // block below with purchaseFlag left at 0, so it uses the unscaled long value.
                if (!"ecommerce_purchase".equals(loggedEvent.name) && !"purchase".equals(loggedEvent.name)
                        && !"refund".equals(loggedEvent.name)) {
                    purchaseFlag = 0;
                } else {
                    purchaseFlag = 1;
                }
                // Revenue events add their value to the lifetime-value user property of their currency.
                currencyTracking: {
                    if (!"_iap".equals(loggedEvent.name)) {
                        if (purchaseFlag == 0) {
                            break currencyTracking;
                        }
                        purchaseFlag = 1;
                    }
                    String currency = loggedEvent.params.getString("currency");
                    long amount;
                    if (purchaseFlag != 0) {
                        // Purchase values are stored in millionths: a double value of 12.345 gives
                        // 12,345,000; a zero double falls back to the long value times 1,000,000;
                        // a refund negates the result.
                        double d = loggedEvent.params.getDouble("value") * 1E06;
                        if (d == 0.0) {
                            d = loggedEvent.params.getLong("value").longValue() * 1E06;
                        }
                        // A value outside the long range, or NaN, loses the event: the transaction
                        // commits the changes made so far and nothing is stored for this event.
                        if (!(d <= 9.223372036854776E18) || !(d >= -9.223372036854776E18)) {
                            getLogger().warning()
                                    .log("Data lost. Currency value is too big. appId", AppLogger.formatAppId(targetAppId), d);
                            AnalyticsDatabase currencyDatabase = database;
                            checkComponent(currencyDatabase);
                            currencyDatabase.setTransactionSuccessful();
                            return;
                        }
                        amount = Math.round(d);
                        if ("refund".equals(loggedEvent.name)) {
                            amount = -amount;
                        }
                    } else {
                        // _iap adds its long value as given, without scaling.
                        amount = loggedEvent.params.getLong("value");
                    }
                    if (!TextUtils.isEmpty(currency)) {
                        String upperCurrency = currency.toUpperCase(Locale.US);
                        // The currency must be three letters after upper-casing, so usd becomes
                        // _ltv_USD, while us or US1 skip the lifetime update but not the event.
                        if (upperCurrency.matches("[A-Z]{3}")) {
                            String propertyName;
                            if (upperCurrency.length() != 0) {
                                propertyName = "_ltv_".concat(upperCurrency);
                            } else {
                                propertyName = new String("_ltv_");
                            }
                            AnalyticsDatabase ltvDatabase = database;
                            checkComponent(ltvDatabase);
                            UserAttribute existing = ltvDatabase.getUserAttribute(targetAppId, propertyName);
                            Object existingValue;
                            UserAttribute attribute;
                            // An existing Long total is increased by amount; any other stored
                            // value, or none, starts a new total.
                            if (existing != null && (existingValue = existing.value) instanceof Long) {
                                long longValue = (Long) existingValue;
                                attribute = new UserAttribute(targetAppId, loggedEvent.origin, propertyName,
                                        getClock().now(), longValue + amount);
                            } else {
                                AnalyticsDatabase pruneDatabase = database;
                                checkComponent(pruneDatabase);
                                // Before a new currency is added, older _ltv_ properties are
                                // pruned to keepCount, one less than the flag's maximum. Example:
                                // a maximum of 3 gives keepCount 2, and limit 2,10 deletes the
                                // third through twelfth newest currencies.
                                int keepCount = getAppSettings().getIntFlag(targetAppId, FlagDefinitions.LIFETIME_VALUE_MAX_CURRENCY_TRACKED) - 1;
                                Preconditions.checkNotEmpty(targetAppId);
                                pruneDatabase.checkOnWorkerThread();
                                pruneDatabase.checkInitialized();
                                try {
                                    SQLiteDatabase sqLiteDatabase = pruneDatabase.getWritableDatabase();
                                    String[] args = new String[3];
                                    args[0] = targetAppId;
                                    args[1] = targetAppId;
                                    args[2] = String.valueOf(keepCount);
                                    sqLiteDatabase.execSQL("delete from user_attributes where app_id=? and name in (select name from user_attributes where app_id=? and name like '_ltv_%' order by set_timestamp desc limit ?,10);",
                                            args);
                                } catch (SQLiteException e) {
                                    pruneDatabase.appContext.getLogger().error()
                                            .log("Error pruning currencies. appId", AppLogger.formatAppId(targetAppId), e);
                                }
                                attribute = new UserAttribute(targetAppId, loggedEvent.origin, propertyName,
                                        getClock().now(), amount);
                            }
                            AnalyticsDatabase attributeDatabase = database;
                            checkComponent(attributeDatabase);
                            if (!attributeDatabase.upsertUserAttribute(attribute)) {
                                getLogger().error()
                                        .log("Too many unique user properties are set. Ignoring user property. appId",
                                        AppLogger.formatAppId(targetAppId),
                                        appContext.getFormatter().format(attribute.name),
                                        attribute.value);
                                getSecureRandom().recordEventError(listener, targetAppId, 9, null, null, 0);
                            }
                        }
                    }
                }
                // Internal names skip the public-event cap and do not count against the event-name
                // limit below.
                boolean isPublic = !ScreenUtils.isInternalName(loggedEvent.name);
                boolean isError = "_err".equals(loggedEvent.name);
                getSecureRandom();
                EventParams params = loggedEvent.params;
                long arrayParamCount;
                if (params == null) {
                    arrayParamCount = 0L;
                } else {
                    // Each Parcelable array element counts as an extra event: an event with one
                    // three-element array parameter counts as 4.
                    BundleKeyIterator keys = new BundleKeyIterator(params);
                    arrayParamCount = 0L;
                    while (keys.hasNext()) {
                        Object paramValue = params.getValue(keys.next());
                        if (paramValue instanceof Parcelable[]) {
                            arrayParamCount += (long) ((Parcelable[]) paramValue).length;
                        }
                    }
                }
                long eventCount = arrayParamCount + 1L;
                AnalyticsDatabase counterDatabase = database;
                checkComponent(counterDatabase);
                // Daily counters are keyed by getDaysSinceInstall; as used below, firstValue holds
                // today's public total, secondValue the overall total and fourthValue the error
                // total.
                Counters counters = counterDatabase.incrementDailyCounts(getDaysSinceInstall(), targetAppId, eventCount,
                        true, isPublic, false, isError, false);
                long eventsToday = counters.secondValue;
                getAppSettings();
                // Over the daily cap the event is dropped but the transaction, counter increment
                // included, commits; the error log fires when the excess is 1, 1001, 2001 and so
                // on.
                long eventsOverLimit = eventsToday - ((Integer) FlagDefinitions.UPLOAD_MAX_EVENTS_PER_DAY.resolve(null)).intValue();
                if (eventsOverLimit > 0L) {
                    if (eventsOverLimit % 1000L == 1L) {
                        getLogger().error()
                                .log("Data loss. Too many events logged. appId, count", AppLogger.formatAppId(targetAppId),
                                counters.secondValue);
                    }
                    AnalyticsDatabase limitDatabase = database;
                    checkComponent(limitDatabase);
                    limitDatabase.setTransactionSuccessful();
                    return;
                }
                if (isPublic) {
                    long publicEventsToday = counters.firstValue;
                    getAppSettings();
                    long publicOverLimit = publicEventsToday
                            - ((Integer) FlagDefinitions.UPLOAD_MAX_PUBLIC_EVENTS_PER_DAY.resolve(null)).intValue();
                    if (publicOverLimit > 0L) {
                        if (publicOverLimit % 1000L == 1L) {
                            getLogger().error()
                                    .log("Data loss. Too many public events logged. appId, count",
                                    AppLogger.formatAppId(targetAppId), counters.firstValue);
                        }
                        // Public-cap overflow also records error 16 naming the event.
                        getSecureRandom().recordEventError(listener, targetAppId, 16, "_ev", loggedEvent.name, 0);
                        AnalyticsDatabase limitDatabase = database;
                        checkComponent(limitDatabase);
                        limitDatabase.setTransactionSuccessful();
                        return;
                    }
                }
                if (isError) {
                    // The error-event cap is clamped to 0..1,000,000, and the log fires only on
                    // the first excess event.
                    long errorsOverLimit = counters.fourthValue
                            - Math.max(0, Math.min(1000000, getAppSettings().getIntFlag(app.packageName, FlagDefinitions.UPLOAD_MAX_ERROR_EVENTS_PER_DAY)));
                    if (errorsOverLimit > 0L) {
                        if (errorsOverLimit == 1L) {
                            getLogger().error()
                                    .log("Too many error events logged. appId, count", AppLogger.formatAppId(targetAppId),
                                    counters.fourthValue);
                        }
                        AnalyticsDatabase limitDatabase = database;
                        checkComponent(limitDatabase);
                        limitDatabase.setTransactionSuccessful();
                        return;
                    }
                }
                Bundle bundle = loggedEvent.params.toBundle();
                // The app's default parameters go with each event, under the event's own.
                Bundle defaults = database.getDefaultEventParameters(targetAppId);
                // putAll lets the event's own parameters override defaults with the same key.
                defaults.putAll(bundle);
                bundle = defaults;
                getSecureRandom().putBundleValue(bundle, "_o", loggedEvent.origin);
                // Debug apps get _dbg = 1 and _r = 1; _r later marks the stored event as realtime.
                if (getSecureRandom().isDebugApp(targetAppId)) {
                    ScreenUtils utils = getSecureRandom();
                    Long one = 1L;
                    utils.putBundleValue(bundle, "_dbg", one);
                    getSecureRandom().putBundleValue(bundle, "_r", one);
                }
                if ("_s".equals(loggedEvent.name)) {
                    AnalyticsDatabase sessionDatabase = database;
                    checkComponent(sessionDatabase);
                    UserAttribute sessionNumber = sessionDatabase.getUserAttribute(app.packageName, "_sno");
                    if (sessionNumber != null && sessionNumber.value instanceof Long) {
                        getSecureRandom().putBundleValue(bundle, "_sno", sessionNumber.value);
                    }
                }
                AnalyticsDatabase deleteDatabase = database;
                checkComponent(deleteDatabase);
                Preconditions.checkNotEmpty(targetAppId);
                deleteDatabase.checkOnWorkerThread();
                deleteDatabase.checkInitialized();
                long deletedCount;
                try {
                    // Keeps only the newest N raw events per app, N being the flag clamped to
                    // 0..1,000,000: limit -1 offset N selects every row past the newest N.
                    // Example: N = 1000 with 1005 rows deletes the 5 oldest. The trim runs before
                    // this event is inserted.
                    deletedCount = deleteDatabase.getWritableDatabase()
                            .delete("raw_events",
                            "rowid in (select rowid from raw_events where app_id=? order by rowid desc limit -1 offset ?)",
                            new String[]{targetAppId,
                            String.valueOf(Math.max(0,
                            Math.min(1000000, deleteDatabase.appContext.getConfig().getIntFlag(targetAppId, FlagDefinitions.STORE_MAX_STORED_EVENTS_PER_APP))))});
                } catch (SQLiteException e) {
                    deleteDatabase.appContext.getLogger().error()
                            .log("Error deleting over the limit events. appId", AppLogger.formatAppId(targetAppId), e);
                    deletedCount = 0L;
                }
                if (deletedCount > 0L) {
                    getLogger().warning()
                            .log("Data lost. Too many events stored on disk, deleted. appId", AppLogger.formatAppId(targetAppId),
                            deletedCount);
                }
                EventPayload payload = new EventPayload(appContext, loggedEvent.origin, targetAppId, loggedEvent.name,
                        loggedEvent.timestamp, 0L, bundle);
                AnalyticsDatabase aggregateDatabase = database;
                checkComponent(aggregateDatabase);
                CacheMetadata aggregates = aggregateDatabase.getCacheMetadata(targetAppId, payload.name);
                CacheMetadata updatedAggregates;
                // A new public event name needs room under the name limit; over it, error 8 is
                // recorded and the method returns without setTransactionSuccessful, so all writes
                // of this call, counter increment included, are rolled back.
                if (aggregates == null) {
                    AnalyticsDatabase nameDatabase = database;
                    checkComponent(nameDatabase);
                    if (nameDatabase.countEventNames(targetAppId) >= getAppSettings().getMaxEventNameLength(targetAppId) && isPublic) {
                        getLogger().error()
                                .log("Too many event names used, ignoring event. appId, name, supported count",
                                AppLogger.formatAppId(targetAppId), appContext.getFormatter().format(payload.name),
                                getAppSettings().getMaxEventNameLength(targetAppId));
                        getSecureRandom().recordEventError(listener, targetAppId, 8, null, null, 0);
                        return;
                    }
                    updatedAggregates = new CacheMetadata(targetAppId, payload.name, 0L, 0L, 0L, payload.timestamp, 0L,
                            null, null, null, null);
                } else {
                    // For a known name, the payload is rebuilt with the aggregate's sessionCount
                    // and the aggregate is copied with this event's timestamp.
                    payload = payload.withPreviousTimestamp(appContext, aggregates.sessionCount);
                    updatedAggregates = aggregates.copyWithSessionCount(payload.timestamp);
                }
                AnalyticsDatabase saveAggregateDatabase = database;
                checkComponent(saveAggregateDatabase);
                saveAggregateDatabase.saveEventAggregates(updatedAggregates);
                getBackend().checkOnWorkerThread();
                checkInitialized();
                Preconditions.checkNotNull(payload);
                Preconditions.checkNotNull(app);
                Preconditions.checkNotEmpty(payload.appId);
                Preconditions.checkArgument(payload.appId.equals(app.packageName));
                // The metadata bundle describes the app and device for this event; its bytes are
                // fingerprinted and stored separately, and the raw event refers to them by
                // fingerprint.
                EventBundle.Builder metadataBuilder = EventBundle.newBuilder();
                metadataBuilder.setProtocolVersion(1);
                metadataBuilder.setPlatform("android");
                if (!TextUtils.isEmpty(app.packageName)) {
                    metadataBuilder.setAppId(app.packageName);
                }
                if (!TextUtils.isEmpty(app.appStore)) {
                    metadataBuilder.setAppStore(app.appStore);
                }
                if (!TextUtils.isEmpty(app.appVersion)) {
                    metadataBuilder.setAppVersion(app.appVersion);
                }
                long versionCode = app.appVersionCode;
                // Integer.MIN_VALUE marks an absent version code, which is then left out.
                if (versionCode != -2147483648L) {
                    metadataBuilder.setAppVersionCode((int) versionCode);
                }
                metadataBuilder.setGmpVersion(app.gmpVersion);
                if (!TextUtils.isEmpty(app.gmpAppId)) {
                    metadataBuilder.setAdMobAppId(app.gmpAppId);
                }
                // Consent is the cached or stored setting merged with the parcel's policy string;
                // the same merge decides below whether the ad id and app instance id are included.
                metadataBuilder.setConsentSignals(getConsentSettings(Preconditions.checkNotNull(app.packageName))
                        .merge(ConsentSettings.fromPolicyString(app.consentPolicy))
                        .toPolicyString());
                if (TextUtils.isEmpty(metadataBuilder.getMeasurementSource()) && !TextUtils.isEmpty(app.adMobAppId)) {
                    metadataBuilder.setMeasurementSource(app.adMobAppId);
                }
                long devCertHash = app.devCertHash;
                if (devCertHash != 0L) {
                    metadataBuilder.setDevCertHash(devCertHash);
                }
                metadataBuilder.setDeferredAnalyticsCollection(app.userPropertyTime);
                ServiceHelper helper = gmpHelper;
                checkComponent(helper);
                // Experiment ids come from overrides whose keys start with measurement.id.: zero
                // and non-numeric values are skipped, and collection stops once the list reaches
                // the maximum, keeping the id that reached it. Example with a maximum of 2 and
                // values 5, 0, 7, 9 in iteration order: [5, 7] and a warning.
                Map flagOverrides = FlagDefinitions.loadOverrides(helper.appContext.getContext());
                List experimentIds;
                if (flagOverrides != null && flagOverrides.size() != 0) {
                    experimentIds = new ArrayList<>();
                    int maxExperimentIds = (Integer) FlagDefinitions.EXPERIMENT_MAX_IDS.resolve(null);
                    for (Map.Entry entry : (Set<Map.Entry>) flagOverrides.entrySet()) {
                        if (!((String) entry.getKey()).startsWith("measurement.id.")) {
                            continue;
                        }
                        try {
                            int parseInt = Integer.parseInt((String) entry.getValue());
                            if (parseInt == 0) {
                                continue;
                            }
                            experimentIds.add(Integer.valueOf(parseInt));
                            if (experimentIds.size() < maxExperimentIds) {
                                continue;
                            }
                            helper.appContext.getLogger().warning().log("Too many experiment IDs. Number of IDs", experimentIds.size());
                        } catch (NumberFormatException e) {
                            helper.appContext.getLogger().warning().log("Experiment ID NumberFormatException", e);
                            continue;
                        }
                        break;
                    }
                    if (experimentIds.size() == 0) {
                        experimentIds = null;
                    }
                } else {
                    experimentIds = null;
                }
                if (experimentIds != null) {
                    metadataBuilder.addAllExperimentIds(experimentIds);
                }
                ConsentSettings consent = getConsentSettings(Preconditions.checkNotNull(app.packageName))
                        .merge(ConsentSettings.fromPolicyString(app.consentPolicy));
                ConsentType adStorage = ConsentType.AD_STORAGE;
                if (consent.isAllowed(adStorage)) {
                    Pair pair = appInfoStore.getAdIdForConsent(app.packageName, consent);
                    // The resettable id is sent only with AD_STORAGE granted, a non-empty id and
                    // adIdCollectionEnabled set. Limited ad tracking is sent only when known.
                    if (!TextUtils.isEmpty((CharSequence) pair.first) && app.adIdCollectionEnabled) {
                        metadataBuilder.setResettableDeviceId((String) pair.first);
                        Object second = pair.second;
                        if (second != null) {
                            metadataBuilder.setLimitedAdTracking((Boolean) second);
                        }
                    }
                }
                appContext.getDeviceInfo().ensureInitialized();
                metadataBuilder.setDeviceModel(Build.MODEL);
                appContext.getDeviceInfo().ensureInitialized();
                metadataBuilder.setOsVersion(Build.VERSION.RELEASE);
                metadataBuilder.setTimezoneOffsetMinutes((int) appContext.getDeviceInfo().getTimezoneOffset());
                metadataBuilder.setUserDefaultLanguage(appContext.getDeviceInfo().getLocaleTag());
                MeasurementConfig settings = getAppSettings();
                Flag configVersionFlag = FlagDefinitions.ANDROID_ID_DELETE_FEATURE;
                // Unless the deletion feature flag is on, androidId is both sent and stored.
                if (!settings.getBooleanFlag(null, configVersionFlag)) {
                    metadataBuilder.setConfigVersion(app.androidId);
                }
                if (appContext.isRunningInService()) {
                    metadataBuilder.getAppId();
                    if (!TextUtils.isEmpty(null)) {
                        metadataBuilder.setInstanceIdOverride(null);
                    }
                }
                AnalyticsDatabase metadataDatabase = database;
                checkComponent(metadataDatabase);
                AppMetadata appMetadata = metadataDatabase.getAppMetadata(app.packageName);
                // First event for an app without stored metadata: a record is created and stored
                // with a generated instance id, zeroed bundle counters and the parcel's version,
                // store and hash fields.
                if (appMetadata == null) {
                    appMetadata = new AppMetadata(appContext, app.packageName);
                    appMetadata.setPackageName(generateAppInstanceId(consent));
                    appMetadata.setAppInstanceId(app.appInstanceId);
                    appMetadata.setGmpAppId(app.gmpAppId);
                    if (consent.isAllowed(adStorage)) {
                        appMetadata.setFirebaseInstanceId(appInfoStore.getAdIdHash(app.packageName));
                    }
                    appMetadata.setBundleIndex(0L);
                    appMetadata.setSessionStartTime(0L);
                    appMetadata.setUploadTime(0L);
                    appMetadata.setAdIdentifier(app.appVersion);
                    appMetadata.setLastOpenTime(app.appVersionCode);
                    appMetadata.setInstallerPackage(app.appStore);
                    appMetadata.setInstallTime(app.gmpVersion);
                    appMetadata.setSessionCount(app.devCertHash);
                    appMetadata.setDataCollectionEnabled(app.measurementEnabled);
                    if (!getAppSettings().getBooleanFlag(null, configVersionFlag)) {
                        appMetadata.setLastRunTime(app.androidId);
                    }
                    appMetadata.setUserPropertyTime(app.userPropertyTime);
                    AnalyticsDatabase newMetadataDatabase = database;
                    checkComponent(newMetadataDatabase);
                    newMetadataDatabase.storeAppMetadata(appMetadata);
                }
                // The generated id is sent only with analytics storage consent and when it is
                // non-empty.
                if (consent.isAllowed(ConsentType.ANALYTICS_STORAGE) && !TextUtils.isEmpty(appMetadata.getPackageName())) {
                    metadataBuilder.setAppInstanceId(Preconditions.checkNotNull(appMetadata.getPackageName()));
                }
                if (!TextUtils.isEmpty(appMetadata.getAppInstanceId())) {
                    metadataBuilder.setFirebaseInstanceId(Preconditions.checkNotNull(appMetadata.getAppInstanceId()));
                }
                AnalyticsDatabase attributesDatabase = database;
                checkComponent(attributesDatabase);
                // Every stored user property of the app is attached, so the metadata bytes change
                // whenever a property does.
                List userAttributes = attributesDatabase.getUserAttributes(app.packageName);
                for (int index = 0; index < userAttributes.size(); index++) {
                    UserProperty.Builder propertyBuilder = UserProperty.newBuilder();
                    propertyBuilder.setName(((UserAttribute) userAttributes.get(index)).name);
                    propertyBuilder.setSetTimestamp(((UserAttribute) userAttributes.get(index)).setTimestamp);
                    ServiceHelper propertyHelper = gmpHelper;
                    checkComponent(propertyHelper);
                    propertyHelper.setUserPropertyValue(propertyBuilder, ((UserAttribute) userAttributes.get(index)).value);
                    metadataBuilder.addUserProperty(propertyBuilder);
                }
                storeEvent: {
                    long fingerprint;
                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        AnalyticsDatabase rawMetadataDatabase = database;
                        checkComponent(rawMetadataDatabase);
                        EventBundle metadataMessage = metadataBuilder.build();
                        rawMetadataDatabase.checkOnWorkerThread();
                        rawMetadataDatabase.checkInitialized();
                        Preconditions.checkNotNull(metadataMessage);
                        Preconditions.checkNotEmpty(metadataMessage.getAppId());
                        byte[] metadataBytes = metadataMessage.toByteArray();
                        ServiceHelper fingerprintHelper = rawMetadataDatabase.runtime.gmpHelper;
                        checkComponent(fingerprintHelper);
                        fingerprint = fingerprintHelper.computeFingerprint(metadataBytes);
                        ContentValues metadataValues = new ContentValues();
                        metadataValues.put("app_id", metadataMessage.getAppId());
                        metadataValues.put("metadata_fingerprint", Long.valueOf(fingerprint));
                        metadataValues.put("metadata", metadataBytes);
                        try {
                            // Conflict algorithm 4 is SQLiteDatabase.CONFLICT_IGNORE, so an
                            // existing conflicting row is kept and the insert is skipped.
                            rawMetadataDatabase.getWritableDatabase().insertWithOnConflict("raw_events_metadata", null, metadataValues, 4);
                        } catch (SQLiteException e) {
                            rawMetadataDatabase.appContext.getLogger().error()
                                    .log("Error storing raw event metadata. appId", AppLogger.formatAppId(metadataMessage.getAppId()),
                                    e);
                            // A SQLite error propagates out of logEvent, and the finally block
                            // ends the transaction without success.
                            throw e;
                        }
                    } catch (IOException e) {
                        // An IOException skips storing the event but still commits the
                        // transaction.
                        getLogger().error()
                                .log("Data loss. Failed to insert raw event metadata. appId",
                                AppLogger.formatAppId(metadataBuilder.getAppId()), e);
                        break storeEvent;
                    }
                    AnalyticsDatabase eventDatabase = database;
                    checkComponent(eventDatabase);
                    EventParams payloadParams = payload.params;
                    BundleKeyIterator paramKeys = new BundleKeyIterator(payloadParams);
                    // The loop only scans the payload's keys: any _r parameter makes the event
                    // realtime; otherwise it is realtime when the config lists it and today's
                    // realtime count, fifthValue, is below the per-day flag.
                    while (true) {
                        int realtime;
                        if (paramKeys.hasNext()) {
                            if (!"_r".equals(paramKeys.next())) {
                                continue;
                            }
                            realtime = 1;
                        } else {
                            AppConfig realtimeConfig = appConfig;
                            checkComponent(realtimeConfig);
                            boolean isRealtimeEvent = realtimeConfig.isRealtimeEvent(payload.appId, payload.name);
                            AnalyticsDatabase countDatabase = database;
                            checkComponent(countDatabase);
                            Counters dailyCounts = countDatabase.getDailyCounts(getDaysSinceInstall(), payload.appId, false, false, false, false, false);
                            if (!isRealtimeEvent || dailyCounts.fifthValue >= getAppSettings().getIntFlag(payload.appId, FlagDefinitions.UPLOAD_MAX_REALTIME_EVENTS_PER_DAY)) {
                                realtime = 0;
                            } else {
                                realtime = 1;
                            }
                        }
                        eventDatabase.checkOnWorkerThread();
                        eventDatabase.checkInitialized();
                        Preconditions.checkNotNull(payload);
                        Preconditions.checkNotEmpty(payload.appId);
                        ServiceHelper eventHelper = eventDatabase.runtime.gmpHelper;
                        checkComponent(eventHelper);
                        byte[] eventBytes = eventHelper.toEventProto(payload).toByteArray();
                        ContentValues eventValues = new ContentValues();
                        eventValues.put("app_id", payload.appId);
                        eventValues.put("name", payload.name);
                        eventValues.put("timestamp", Long.valueOf(payload.timestamp));
                        eventValues.put("metadata_fingerprint", Long.valueOf(fingerprint));
                        eventValues.put("data", eventBytes);
                        eventValues.put("realtime", Integer.valueOf(realtime));
                        try {
                            if (eventDatabase.getWritableDatabase().insert("raw_events", null, eventValues) == -1L) {
                                eventDatabase.appContext.getLogger().error()
                                        .log("Failed to insert raw event (got -1). appId",
                                        AppLogger.formatAppId(payload.appId));
                                break;
                            }
                        } catch (SQLiteException e) {
                            eventDatabase.appContext.getLogger().error()
                                    .log("Error storing raw event. appId", AppLogger.formatAppId(payload.appId), e);
                            break;
                        }
                        // A stored event lifts any upload suspension.
                        disableUploadTime = 0L;
                        break;
                    }
                }
                AnalyticsDatabase successDatabase = database;
                checkComponent(successDatabase);
                successDatabase.setTransactionSuccessful();
            } finally {
                AnalyticsDatabase endDatabase = database;
                checkComponent(endDatabase);
                endDatabase.endTransaction();
            }
            // Elapsed time is rounded to the nearest millisecond: 1,600,000 ns gives (1,600,000 +
            // 500,000) / 1,000,000 = 2.
            scheduleUpload();
            getLogger().verbose()
                    .log("Background event processing time, ms",
                    (System.nanoTime() - nanoTime + 500000L) / 1000000L);
            return;
        }
        updateAppInfo(app);
    }













	/**
	 * Uploads one batch of queued bundles for one app. It first moves raw events into the queue,
	 * then picks the next app with queued data, reads its bundles within the count and byte
	 * limits, strips ids the consent does not allow and posts the batch; when no app has queued
	 * data it refetches one stale config instead.
	 */
	@WorkerThread
	public final void upload() {
		getBackend().checkOnWorkerThread();

		checkInitialized();
		uploadInProgress = true;

		try {
			appContext.ensureStarted();
			// The decision to use the service must already be made and be negative; otherwise the
			// call only logs.
			Boolean useService = appContext.getManager().getUseService();
			if (useService == null) {
				getLogger().warning().log("Upload data called on the client side before use of service was decided");
				return;
			}
			if (useService) {
				getLogger().error().log("Upload called in the client side when service should be used");
				return;
			} 

			// While uploads are suspended after a database error, only the alarm is recomputed.
			if (disableUploadTime > 0L) {
				scheduleUpload();
				return;
			} 

			getBackend().checkOnWorkerThread();
			if (pendingUploads != null) {
				getLogger().verbose().log("Uploading requested multiple times");
				return;
			} 

			TaskExecutor networkClient = connectivity;
			checkComponent(networkClient);
			if (!networkClient.isNetworkConnected()) {
				getLogger().verbose().log("Network not connected, ignoring upload request");
				scheduleUpload();
				return;
			} 

			long uptimeMillis = getClock().now();

			int bundlingRounds = getAppSettings().getIntFlag(null, FlagDefinitions.MAX_BUNDLES_PER_ITERATION);
			getAppSettings();
			// Only apps whose config was fetched at or after this cutoff have raw events bundled;
			// the loop runs at most MAX_BUNDLES_PER_ITERATION rounds and stops at the first round
			// with nothing bundled.
			long staleCutoff = uptimeMillis - MeasurementConfig.getMaxEventsPerBatch();
			for (int round = 0; round < bundlingRounds && bundleAndStoreEvents(null, staleCutoff); round++) {
				// each round bundles and stores one more batch of raw events
			}

			long previousUploadTimestamp = appInfoStore.lastUploadAttemptSetting.get();
			if (previousUploadTimestamp != 0L) {
				getLogger().debug().log("Uploading events. Elapsed time since last upload attempt (ms)", Math.abs(uptimeMillis - previousUploadTimestamp));
			} 

			AnalyticsDatabase appIdDatabase = database;
			checkComponent(appIdDatabase);
			// An empty id means nothing is queued: upload then looks for an app whose raw events
			// wait on a config fetched before configCutoff, taking the lowest
			// failed_config_fetch_time, and refetches its config so a later cycle can bundle them.
			String appId = appIdDatabase.getNextUploadAppId();
			if (TextUtils.isEmpty(appId)) {
				lastEventTime = -1L;
				AnalyticsDatabase configDatabase = database;
				checkComponent(configDatabase);
				getAppSettings();
				long configCutoff = uptimeMillis - MeasurementConfig.getMaxBatchBytes();
				configDatabase.checkOnWorkerThread();
				configDatabase.checkInitialized();

				String expiredAppId = null;
				Cursor configCursor = null;
				try {
					configCursor = configDatabase.getWritableDatabase().rawQuery("select app_id from apps where app_id in (select distinct app_id from raw_events) and config_fetched_time < ? order by failed_config_fetch_time limit 1;", new String[]{ String.valueOf(configCutoff) });
					if (!configCursor.moveToFirst()) {
						configDatabase.host.getLogger().verbose().log("No expired configs for apps with pending events");
					} else {
						expiredAppId = configCursor.getString(0);
					}
				} catch (SQLiteException e) {
					configDatabase.host.getLogger().error().log("Error selecting expired configs", e);
				} finally {
					if (configCursor != null) {
						configCursor.close();
					}
				}

				if (!TextUtils.isEmpty(expiredAppId)) {
					AnalyticsDatabase metadataDatabase = database;
					checkComponent(metadataDatabase);
					AppMetadata expiredApp = metadataDatabase.getAppMetadata(expiredAppId);
					if (expiredApp != null) {
						fetchConfig(expiredApp);
					}
				}
				return;
			}

			// The highest raw_events rowid is recorded once per cycle; an empty table or a query
			// error leaves -1.
			if (lastEventTime == -1L) {
				AnalyticsDatabase rawEventsDatabase = database;
				checkComponent(rawEventsDatabase);
				long lastRowId = -1L;
				Cursor rowIdCursor = null;
				try {
					rowIdCursor = rawEventsDatabase.getWritableDatabase().rawQuery("select rowid from raw_events order by rowid desc limit 1;", null);
					if (rowIdCursor.moveToFirst()) {
						lastRowId = rowIdCursor.getLong(0);
					}
				} catch (SQLiteException e) {
					rawEventsDatabase.host.getLogger().error().log("Error querying raw events", e);
				} finally {
					if (rowIdCursor != null) {
						rowIdCursor.close();
					}
				}
				lastEventTime = lastRowId;
			}

			int uploadMaxBundles = getAppSettings().getIntFlag(appId, FlagDefinitions.UPLOAD_MAX_BUNDLES);
			int uploadMaxBatchSize = Math.max(0, getAppSettings().getIntFlag(appId, FlagDefinitions.UPLOAD_MAX_BATCH_SIZE));

			AnalyticsDatabase queueDatabase = database;
			checkComponent(queueDatabase);
			queueDatabase.checkOnWorkerThread();
			queueDatabase.checkInitialized();

			Preconditions.checkArgument(uploadMaxBundles > 0);
			Preconditions.checkArgument(uploadMaxBatchSize > 0);
			Preconditions.checkNotEmpty(appId);

			List queuedBundles;
			Cursor cursor = null;
			try {
				// Reads up to uploadMaxBundles queue rows in rowid order, gunzipping each. A
				// bundle that would push the total past uploadMaxBatchSize ends the batch, but the
				// first bundle is taken whatever its size. Example with a limit of 1000: bundles
				// of 600, 300 and 200 bytes give 900, and the third would make 1100, so two are
				// sent.
				cursor = queueDatabase.getWritableDatabase().query("queue", new String[]{ "rowid", "data", "retry_count" }, "app_id=?", new String[]{ appId }, null, null, "rowid", String.valueOf(uploadMaxBundles));

				if (!cursor.moveToFirst()) {
					queuedBundles = Collections.emptyList();
				} else {
					queuedBundles = new ArrayList<>();
					int totalBytes = 0;

					do {
						long eventID = cursor.getLong(0);
						byte[] decompressedEvent;
						try {
							byte[] eventData = cursor.getBlob(1);
							ServiceHelper helper = queueDatabase.runtime.gmpHelper;
							checkComponent(helper);
							try {
								ByteArrayInputStream compressedInput = new ByteArrayInputStream(eventData);
								GZIPInputStream gzipInput = new GZIPInputStream(compressedInput);
								ByteArrayOutputStream output = new ByteArrayOutputStream();
								byte[] buffer = new byte[1024];
								while (true) {
									int read = gzipInput.read(buffer);
									if (read <= 0) {
										break;
									}
									output.write(buffer, 0, read);
								}
								gzipInput.close();
								compressedInput.close();
								decompressedEvent = output.toByteArray();
							} catch (IOException e) {
								helper.host.getLogger().error().log("Failed to ungzip content", e);
								throw e;
							}
						} catch (IOException e) {
							// Undecodable rows are skipped; inside a do-while, continue still
							// evaluates the loop condition, which moves to the next row.
							queueDatabase.host.getLogger().error().log("Failed to unzip queued bundle. appId", AppLogger.formatAppId(appId), e);
							continue;
						}

						if (!queuedBundles.isEmpty() && decompressedEvent.length + totalBytes > uploadMaxBatchSize) {
							break;
						} 

						EventBundle.Builder uploadEvent;
						try {
							uploadEvent = (EventBundle.Builder) ServiceHelper.mergeFrom(EventBundle.newBuilder(), decompressedEvent);
						} catch (IOException e) {
							queueDatabase.host.getLogger().error().log("Failed to merge queued bundle. appId", AppLogger.formatAppId(appId), e);
							continue;
						}

						// The stored retry count is copied onto the bundle when present.
						if (!cursor.isNull(2)) {
							uploadEvent.setRetryCount(cursor.getInt(2));
						} 

						totalBytes += decompressedEvent.length;
						// Each pair holds the parsed bundle and its queue rowid; the rowids later
						// become pendingUploads.
						queuedBundles.add(Pair.create((EventBundle) uploadEvent.build(), Long.valueOf(eventID)));
					} while (cursor.moveToNext() && totalBytes <= uploadMaxBatchSize);
				}
			} catch (SQLiteException e) {
				queueDatabase.host.getLogger().error().log("Error querying bundles. appId", AppLogger.formatAppId(appId), e);
				queuedBundles = Collections.emptyList();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			if (queuedBundles.isEmpty()) {
				return;
			} 

			// With ad storage allowed, only bundles sharing the first non-empty group key are sent
			// together. Example: keys A, empty, A, B, A keep the first three, since the list is
			// cut at the first differing non-empty key; empty keys never cut it.
			if (getConsentSettings(appId).isAllowed(ConsentType.AD_STORAGE)) {
				Iterator eventsIterator = queuedBundles.iterator();
				String group = null;
				while (eventsIterator.hasNext()) {
					EventBundle bundle = (EventBundle) ((Pair) eventsIterator.next()).first;
					if (!TextUtils.isEmpty(bundle.getGroupKey())) {
						group = bundle.getGroupKey();
						break;
					} 
				} 

				// Only bundles of the first group found go into one upload.
				if (group != null) {
					for (int uploadEventIndex = 0; uploadEventIndex < queuedBundles.size(); uploadEventIndex++) {
						EventBundle bundle = (EventBundle) ((Pair) queuedBundles.get(uploadEventIndex)).first;
						if (!TextUtils.isEmpty(bundle.getGroupKey()) && !bundle.getGroupKey().equals(group)) {
							queuedBundles = queuedBundles.subList(0, uploadEventIndex);
							break;
						}
					}
				} 
			} 

			UploadBatch.Builder uploadBundleBuilder = UploadBatch.newBuilder();
			int uploadEventCount = queuedBundles.size();

			List uploadEventTimestamps = new ArrayList<>(queuedBundles.size());
			// The resettable id stays only when ad collection is enabled and ad storage is
			// allowed; without ad storage limited ad tracking is removed too, and without
			// analytics storage the app instance id.
			boolean keepAdId = getAppSettings().isAdCollectionEnabled() && getConsentSettings(appId).isAllowed(ConsentType.AD_STORAGE);
			boolean adStorageAllowed = getConsentSettings(appId).isAllowed(ConsentType.AD_STORAGE);
			boolean analyticsStorageAllowed = getConsentSettings(appId).isAllowed(ConsentType.ANALYTICS_STORAGE);
			for (int uploadEventIndex = 0; uploadEventIndex < uploadEventCount; uploadEventIndex++) {
				EventBundle.Builder eventBuilder = ((EventBundle) ((Pair) queuedBundles.get(uploadEventIndex)).first).toBuilder();
				uploadEventTimestamps.add((Long) ((Pair) queuedBundles.get(uploadEventIndex)).second);

				getAppSettings().getVersionCode();
				// Each bundle is stamped with a fixed SDK version, this cycle's clock value as its
				// upload time and a non-service upload marker.
				eventBuilder.setSdkVersion(55005L);

				eventBuilder.setUploadTimestamp(uptimeMillis);

				appContext.ensureStarted();
				eventBuilder.setServiceUpload(false);

				if (!keepAdId) {
					eventBuilder.clearResettableDeviceId();
				} 

				if (!adStorageAllowed) {
					eventBuilder.clearResettableDeviceId();
					eventBuilder.clearLimitedAdTracking();
				} 

				if (!analyticsStorageAllowed) {
					eventBuilder.clearAppInstanceId();
				} 

				// The checksum is computed over the bundle bytes before the checksum field is set.
				if (getAppSettings().getBooleanFlag(appId, FlagDefinitions.QUALITY_CHECKSUM)) {
					byte[] bundleBytes = ((EventBundle) eventBuilder.build()).toByteArray();
					ServiceHelper helper = gmpHelper;
					checkComponent(helper);
					eventBuilder.setChecksum(helper.computeFingerprint(bundleBytes));
				} 

				uploadBundleBuilder.addBundle(eventBuilder);
			} 

			String logPayload;
			// The readable payload is built only when verbose logging is on.
			if (Log.isLoggable(getLogger().getLogTag(), 2)) {
				ServiceHelper helper = gmpHelper;
				checkComponent(helper);
				logPayload = helper.toLogString((UploadBatch) uploadBundleBuilder.build());
			} else {
				logPayload = null;
			}

			checkComponent(gmpHelper);
			byte[] uploadPayload = ((UploadBatch) uploadBundleBuilder.build()).toByteArray();

			getAppSettings();
			String uploadUri = (String) FlagDefinitions.UPLOAD_URL.resolve(null);
			try {
				URL uploadUrl = new URL(uploadUri);
				Preconditions.checkArgument(!uploadEventTimestamps.isEmpty());

				if (pendingUploads != null) {
					getLogger().error().log("Set uploading progress before finishing the previous upload");
				} else { 
					// pendingUploads takes a copy of the collected queue row ids; it is null here
					// because upload returned early otherwise.
					pendingUploads = new ArrayList<>(uploadEventTimestamps);
				} 

				// The attempt time feeds the back-off in scheduleUpload until a successful upload
				// resets it to 0.
				appInfoStore.lastUploadAttemptSetting.set(uptimeMillis);

				String uploadAppId = "?";
				if (uploadEventCount > 0) {
					uploadAppId = uploadBundleBuilder.getBundle(0).getAppId();
				} 

				getLogger().verbose().log("Uploading data. app, uncompressed size, data", uploadAppId, uploadPayload.length, logPayload);
				// connected stays true until onUploadFinished, which keeps stopUploadServices from
				// running pending tasks.
				connected = true;

				TaskExecutor uploadClient = connectivity;
				checkComponent(uploadClient);
				UploadResponseHandler uploadListener = new UploadResponseHandler(this, appId);

				uploadClient.checkOnWorkerThread();
				uploadClient.checkInitialized();
				Preconditions.checkNotNull(uploadUrl);
				Preconditions.checkNotNull(uploadPayload);
				Preconditions.checkNotNull(uploadListener);

				// The batch is posted as a network task with UploadResponseHandler as its
				// callback; a malformed URL throws before pendingUploads is set, so nothing is
				// posted or marked in flight.
				uploadClient.host.getBackend().postNetworkTask(new HttpRequestTask(uploadClient, appId, uploadUrl, uploadPayload, null, uploadListener));
			} catch (MalformedURLException e) {
				getLogger().error().log("Failed to parse upload URL. Not uploading. appId", AppLogger.formatAppId(appId), uploadUri);
			} 
		} finally {
			uploadInProgress = false;

			stopUploadServices();
		} 
	}

    /**
     * Bundles raw events into the upload queue: the oldest events of one app (the given one, or the
     * first with events whose config was fetched after configCutoff) that share their metadata and
     * fit one bundle. The bundle carries the metadata, the events, the previous bundle's times and
     * the next sequential index; the bundled raw events are deleted. False when there was nothing
     * to bundle.
     */
    @WorkerThread
    public final boolean bundleAndStoreEvents(String appId, long configCutoff) {
        getBackend().checkOnWorkerThread();
        checkInitialized();
        checkComponent(database);
        SQLiteDatabase sqlite = database.getWritableDatabase();
        database.beginTransaction();
        try {
            // The argument array must match the chosen query: the cutoff as a string when no app
            // id is given, the app id otherwise.
            String[] args = appId == null ? new String[] {String.valueOf(configCutoff)} : new String[] {appId};
            String selectApp = appId == null
                    ? "select app_id, metadata_fingerprint from raw_events where app_id in (select app_id from apps where config_fetched_time >= ?) order by rowid limit 1;"
                    : "select app_id, metadata_fingerprint from raw_events where app_id = ? order by rowid limit 1;";
            String bundleAppId;
            long fingerprint;
            try (Cursor cursor = sqlite.rawQuery(selectApp, args)) {
                if (!cursor.moveToFirst()) {
                    // Nothing changed; still clean, so that a transaction around this one commits.
                    database.setTransactionSuccessful();
                    return false;
                }
                bundleAppId = cursor.getString(0);
                fingerprint = cursor.getLong(1);
            }
            EventBundle.Builder bundle = EventBundle.newBuilder();
            try (Cursor cursor = sqlite.rawQuery("select metadata from raw_events_metadata where app_id = ? and metadata_fingerprint = ?;",
                    new String[] {bundleAppId, String.valueOf(fingerprint)})) {
                // Raw events whose metadata row is missing or unreadable are deleted and true is
                // returned, so the caller's loop tries again.
                if (!cursor.moveToFirst()) {
                    getLogger().error().log("Raw event metadata record is missing. appId", AppLogger.formatAppId(bundleAppId));
                    sqlite.delete("raw_events", "app_id = ? and metadata_fingerprint = ?", new String[] {bundleAppId, String.valueOf(fingerprint)});
                    database.setTransactionSuccessful();
                    return true;
                }
                ServiceHelper.mergeFrom(bundle, cursor.getBlob(0));
            } catch (IOException e) {
                getLogger().error().log("Data loss. Failed to merge raw event metadata. appId", AppLogger.formatAppId(bundleAppId), e);
                sqlite.delete("raw_events", "app_id = ? and metadata_fingerprint = ?", new String[] {bundleAppId, String.valueOf(fingerprint)});
                database.setTransactionSuccessful();
                return true;
            }
            EventBatch batch = new EventBatch(this, null);
            List<Long> rowIds = new ArrayList<>();
            boolean realtime = false;
            // At most 1000 rows are read per call; an undecodable event is marked for deletion,
            // and reading stops at the first event the batch rejects.
            try (Cursor cursor = sqlite.rawQuery("select rowid, data, realtime from raw_events where app_id = ? and metadata_fingerprint = ? order by rowid limit 1000;",
                    new String[] {bundleAppId, String.valueOf(fingerprint)})) {
                while (cursor.moveToNext()) {
                    BridgeEvent event = new BridgeEvent();
                    try {
                        event.mergeFrom(cursor.getBlob(1));
                    } catch (IOException e) {
                        getLogger().error().log("Data loss. Failed to merge raw event. appId", AppLogger.formatAppId(bundleAppId), e);
                        rowIds.add(cursor.getLong(0));
                        continue;
                    }
                    // Comparing sizes before and after addEvent tells whether this event was
                    // taken; only taken rows are deleted and can mark the bundle realtime.
                    int bundled = batch.events == null ? 0 : batch.events.size();
                    boolean fits = batch.addEvent(event.getTimestamp(), event);
                    // A rejected event (another hour, or too big) stays for the next bundle.
                    if (batch.events.size() > bundled) {
                        rowIds.add(cursor.getLong(0));
                        realtime |= cursor.getInt(2) != 0;
                    }
                    if (!fits) {
                        break;
                    }
                }
            }
            // With no event accepted, only the undecodable rows are deleted, and the result is
            // true when there were any.
            if (batch.events == null || batch.events.isEmpty()) {
                sqlite.delete("raw_events", "rowid in (" + TextUtils.join(",", rowIds) + ")", null);
                database.setTransactionSuccessful();
                return !rowIds.isEmpty();
            }
            for (Object item : batch.events) {
                BridgeEvent event = (BridgeEvent) item;
                EventParam engagement = ServiceHelper.findParam(event.getParamsList(), "_et");
                // Each _e event with a positive _et adds that time to the lifetime engagement
                // property _lte, written into the bundle and stored.
                if ("_e".equals(event.getName()) && engagement != null && engagement.getLongValue() > 0L) {
                    updateEngagementUserProperty(bundle, engagement.getLongValue(), false);
                }
                bundle.addEvents(event);
            }
            // Start and end timestamps come from the first and last accepted events in rowid
            // order.
            long start = ((BridgeEvent) batch.events.get(0)).getTimestamp();
            long end = ((BridgeEvent) batch.events.get(batch.events.size() - 1)).getTimestamp();
            bundle.setStartTimestamp(start).setEndTimestamp(end);
            AppMetadata metadata = database.getAppMetadata(bundleAppId);
            if (metadata == null) {
                getLogger().error().log("Bundling raw events w/o app info. appId", AppLogger.formatAppId(bundleAppId));
            } else {
                // getSessionStartTime and getUploadTime hold the previous bundle's start and end;
                // after they are copied into the bundle, the index is incremented and the two
                // fields take this bundle's times.
                bundle.setPreviousBundleStartTimestamp(metadata.getSessionStartTime()).setPreviousBundleEndTimestamp(metadata.getUploadTime())
                        .setBundleSequentialIndex((int) metadata.getBundleIndex());
                metadata.incrementBundleIndex();
                metadata.setSessionStartTime(start);
                metadata.setUploadTime(end);
                database.storeAppMetadata(metadata);
            }
            ContentValues queued = new ContentValues();
            queued.put("app_id", bundleAppId);
            queued.put("bundle_end_timestamp", end);
            // Stored gzipped; upload gunzips it again before sending.
            queued.put("data", gmpHelper.gzip(bundle.build().toByteArray()));
            queued.put("has_realtime", realtime ? 1 : 0);
            // A failed insert returns false without setTransactionSuccessful, so the metadata
            // update above is rolled back.
            if (sqlite.insert("queue", null, queued) == -1L) {
                getLogger().error().log("Failed to insert bundle (got -1). appId", AppLogger.formatAppId(bundleAppId));
                return false;
            }
            sqlite.delete("raw_events", "rowid in (" + TextUtils.join(",", rowIds) + ")", null);
            // Metadata rows no longer referenced by any raw event of this app are removed.
            sqlite.delete("raw_events_metadata", "app_id = ? and metadata_fingerprint not in (select distinct metadata_fingerprint from raw_events where app_id = ?)",
                    new String[] {bundleAppId, bundleAppId});
            database.setTransactionSuccessful();
            return true;
        } catch (SQLiteException | IOException e) {
            // Any SQLite or IO error rolls the whole bundle back and returns false, which ends the
            // caller's bundling loop.
            getLogger().error().log("Failed to bundle raw events. appId", AppLogger.formatAppId(appId), e);
            return false;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Takes an exclusive lock on google_app_measurement.db in the app's files directory and keeps
     * the channel and lock in fields. tryLock returns null when another process holds a lock, and
     * an OverlappingFileLockException means this process already holds one; only a valid lock
     * yields true.
     */
    @WorkerThread
    @VisibleForTesting
    public final boolean acquireStorageLock() {
    	getBackend().checkOnWorkerThread();

		// A still valid lock from an earlier call is reused.
		FileLock lock = storageLock;
		if ((lock != null) && (lock.isValid())) {
			getLogger().verbose().log("Storage concurrent access okay");
			return true;
		} 

		database.appContext.getConfig();

		File filesDir = appContext.getContext().getFilesDir();
		File databaseFile = new File(filesDir, "google_app_measurement.db");
		try {
			RandomAccessFile databaseStream = new RandomAccessFile(databaseFile, "rw");

			storageChannel = databaseStream.getChannel();
			storageLock = storageChannel.tryLock();
			if (storageLock != null) {
				getLogger().verbose().log("Storage concurrent access okay");
				return true;
			} 

			// No lock: the file is closed again, so a later call opens its own.
			databaseStream.close();
			getLogger().error().log("Storage concurrent data access panic");
		} catch (FileNotFoundException e) {
			getLogger().error().log("Failed to acquire storage lock", e);
		} catch (IOException e) {
			getLogger().error().log("Failed to access storage lock file", e);
		} catch (OverlappingFileLockException e) {
			getLogger().warning().log("Storage lock already acquired", e);
		} 

		return false;
	}






    /**
     * When the stored version code is not Integer.MIN_VALUE it must equal PackageInfo.versionCode;
     * otherwise the stored ad identifier must equal versionName. Example: stored 42 against
     * installed 42 gives true, against 43 false; a package that is not installed gives null.
     */
    @WorkerThread
    public final Boolean checkAppVersion(AppMetadata appMetadata)
    {
        try {
            if(appMetadata.getLastOpenTime() != -2147483648L) {
                int versionCode = PackageHelperFactory.getPackageHelper(appContext.getContext()).getPackageInfo(appMetadata.getAppId(), 0).versionCode;
                if(appMetadata.getLastOpenTime() == (long)versionCode) {
                    return true;
                }
            } else {
                String versionName_str = PackageHelperFactory.getPackageHelper(appContext.getContext()).getPackageInfo(appMetadata.getAppId(), 0).versionName;

                String adIdentifier = appMetadata.getAdIdentifier();

                if(adIdentifier != null && adIdentifier.equals(versionName_str))
                    return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return false;
    }

    /**
     * Returns a day number: the clock value plus a stored random offset, divided by 86,400,000 ms.
     * Example: an offset of 3,600,000 and now at 82,800,000 give 86,400,000 / 86,400,000 = 1, so
     * the day boundary falls at a per-install time.
     */
    public final long getDaysSinceInstall()
    {
        long now = getClock().now();
        AdIdHelper timer = appInfoStore;
        timer.checkInitialized();
        timer.checkOnWorkerThread();
        long last = timer.midnightOffsetSetting.get();
        if(last == 0L)
        {
            // Random offset of up to one day, generated once and stored
            last = timer.appContext.getScreenUtils().getRandom().nextInt(86400000) + 1L;
            timer.midnightOffsetSetting.set(last);
        }
        return (((now + last) / 1000L) / 60L) / 60L / 24L;
    }

    /**
     * Builds the app parcel from stored metadata for handlers that receive only an app id. Missing
     * data, an empty ad identifier or a version mismatch give null; a package that is not
     * installed, null from checkAppVersion, still gets a parcel.
     */
    @WorkerThread
    public final AppMetadataParcel buildAppMetadata(String appId)
    {
        checkComponent(database);
        AppMetadata metadata = database.getAppMetadata(appId);
        if(metadata == null || TextUtils.isEmpty(metadata.getAdIdentifier())) {
            getLogger().info().log("No app data available; dropping", appId);
            return null;
        }
        Boolean isAppValid = checkAppVersion(metadata);
        if(isAppValid != null && !isAppValid.booleanValue()) {
            getLogger().warning().log("App version does not match; dropping. appId", AppLogger.formatAppId(appId));
            return null;
        }
        String gmpAppId = metadata.getGmpAppId();
        String adIdentifier = metadata.getAdIdentifier();
        long lastOpenTime = metadata.getLastOpenTime();
        String installerPackage = metadata.getInstallerPackage();
        long installTime = metadata.getInstallTime();
        long sessionCount = metadata.getSessionCount();

        return new AppMetadataParcel(appId, gmpAppId, adIdentifier, lastOpenTime, installerPackage, installTime, sessionCount, null, metadata.isDataCollectionEnabled(), false, metadata.getAppInstanceId(),
                metadata.getLastRunTime(), 0L, 0, metadata.isAnalyticsEnabled(), false, metadata.getAppVersionName(), metadata.getMeasurementEnabled(),
                metadata.getUserPropertyTime(), metadata.getPendingEvents(), null,
                getConsentSettings(appId).toPolicyString());
    }

    /**
     * Flushes the backend, then runs the queued Runnables in order and clears the list, but only
     * when no config fetch, network request or upload is in progress; otherwise it just logs the
     * three flags.
     */
    @WorkerThread
    public final void stopUploadServices()
    {
        getBackend().flush();
        if(configFetchInProgress || connected || uploadInProgress)
            getLogger().debug().log("Not stopping services. fetch, network, upload", Boolean.valueOf(configFetchInProgress), Boolean.valueOf(connected), Boolean.valueOf(uploadInProgress));
        else
        {
            getLogger().debug().log("Stopping uploading service(s)");
            if(pendingEvents == null)
                return;
            List list = pendingEvents;
            for (Runnable runnable : (List<Runnable>) list) {
                runnable.run();
            }
            Preconditions.checkNotNull(pendingEvents).clear();
        }
    }

    /**
     * Adds timeElapsed to the engagement property, _lte when resetSessionHeartBeats is false and
     * _se when true. Example: a stored 5000 and 1200 elapsed give 6200, which replaces the
     * property in the bundle or is appended. The total is written to the database only for a
     * positive timeElapsed.
     */
    @VisibleForTesting
    public final void updateEngagementUserProperty(EventBundle.Builder eventMessage, long timeElapsed, boolean resetSessionHeartBeats)
    {
        String s2 = true != resetSessionHeartBeats ? "_lte" : "_se";

        checkComponent(database);
        UserAttribute attribute = database.getUserAttribute(eventMessage.getAppId(), s2);

        UserAttribute attribute1;
        if(attribute == null || attribute.value == null)
            attribute1 = new UserAttribute(eventMessage.getAppId(), "auto", s2, getClock().now(), timeElapsed);
        else
            attribute1 = new UserAttribute(eventMessage.getAppId(), "auto", s2, getClock().now(), ((Long)attribute.value).longValue() + timeElapsed);

        UserProperty.Builder builder = UserProperty.newBuilder();
        builder.setName(s2);
        builder.setSetTimestamp(getClock().now());
        builder.setLongValue((Long) attribute1.value);
        UserProperty property = builder.build();
        int index = ServiceHelper.indexOf(eventMessage, s2);

        if(index >= 0)
        {
            eventMessage.setUserProperty(index, property);
        } else
        {
            eventMessage.addUserProperty(property);
        }
        if(timeElapsed > 0L)
        {
            checkComponent(database);
            database.upsertUserAttribute(attribute1);
            String s3 = true != resetSessionHeartBeats ? "lifetime" : "session-scoped";
            getLogger().debug().log("Updated engagement user property. scope, value", s3, attribute1.value);
        }
    }













    public long lastTimestamp;





    /**
     * Recomputes the upload alarm from stored timestamps and flag intervals, scheduling it when a
     * next upload time is found and a connection exists, and cancelling it otherwise.
     */
    @WorkerThread
    public final void scheduleUpload() {
        getBackend().checkOnWorkerThread();
        checkInitialized();
        if (this.disableUploadTime > 0L) {
            // Uploads stay suspended for one hour after disableUploadTime. Example: disabled at
            // 10,000 with elapsed realtime 1,810,000 leaves 3,600,000 - 1,800,000 = 1,800,000 ms,
            // so the alarm is cancelled; once min is no longer positive the suspension is cleared.
            long min = 3600000L - Math.abs(getClock().elapsedRealtime() - this.disableUploadTime);
            if (min > 0L) {
                getLogger().info().log("Upload has been suspended. Will update scheduling later in approximately ms", min);
                getNetworkReceiver().cancel();
                checkComponent(this.clock);
                this.clock.cancel();
                return;
            }
            this.disableUploadTime = 0L;
        }
        if (this.appContext.isNetworkAvailable() && isUploadPossible()) {
            long now = getClock().now();
            getAppSettings();
            long max = Math.max(0L, ((Long) FlagDefinitions.UPLOAD_INTERVAL.resolve(null)).longValue());
            checkComponent(this.database);
            boolean uploadingEvents = true;
            // Either database check being true makes j the realtime or debug interval; otherwise j
            // is UPLOAD_MINIMUM_DELAY.
            if (!this.database.hasUploadPermission()) {
                checkComponent(this.database);
                if (!this.database.hasAdsPermission()) {
                    uploadingEvents = false;
                }
            }
            long j;
            if (uploadingEvents) {
                String debugApp = getAppSettings().getDebugAppProperty();
                // A debug app property that is set and is not .none. selects the debug interval.
                if (!TextUtils.isEmpty(debugApp) && !".none.".equals(debugApp)) {
                    getAppSettings();
                    j = Math.max(0L, ((Long) FlagDefinitions.UPLOAD_DEBUG_UPLOAD_INTERVAL.resolve(null)).longValue());
                } else {
                    getAppSettings();
                    j = Math.max(0L, ((Long) FlagDefinitions.UPLOAD_REALTIME_UPLOAD_INTERVAL.resolve(null)).longValue());
                }
            } else {
                getAppSettings();
                j = Math.max(0L, ((Long) FlagDefinitions.UPLOAD_MINIMUM_DELAY.resolve(null)).longValue());
            }
            long j3 = this.appInfoStore.lastUploadSetting.get();
            long j4 = this.appInfoStore.lastUploadAttemptSetting.get();
            checkComponent(this.database);
            long j5 = this.database.getLastBundleTime();
            checkComponent(this.database);
            // The latest bundle time; 0 leaves nextUpload at 0, and the alarm is cancelled.
            long max2 = Math.max(j5, this.database.getLastEventBundleTime());
            long nextUpload = 0L;
            if (max2 != 0L) {
                // Each stored time is folded so it cannot lie after now: with now 100 and a stored
                // 120, now - |120 - 100| gives 80. max3 is the later of the last success and last
                // attempt.
                long sinceBundle = now - Math.abs(max2 - now);
                long abs3 = Math.abs(j3 - now);
                long sinceAdIdHash = now - Math.abs(j4 - now);
                long max3 = Math.max(now - abs3, sinceAdIdHash);
                // The base time is the last bundle plus UPLOAD_INTERVAL; with uploadingEvents and
                // a positive max3 it becomes the earlier of the bundle and upload times plus j.
                nextUpload = sinceBundle + max;
                if (uploadingEvents && max3 > 0L) {
                    nextUpload = Math.min(sinceBundle, max3) + j;
                }
                checkComponent(this.gmpHelper);
                // When isWithinWindow is false for max3 and j, the next upload is max3 + j
                // instead.
                if (!this.gmpHelper.isWithinWindow(max3, j)) {
                    nextUpload = max3 + j;
                }
                // Back-off after an attempt at or after the last bundle: UPLOAD_RETRY_TIME times
                // 1, 2, 4 and so on is added until the time passes the attempt. Example: retry
                // time 1000, nextUpload 5000, attempt 7500: 6000, then 8000 > 7500, so 8000. If
                // the retry count, clamped to 0..20, runs out first, nextUpload becomes 0 and the
                // alarm is cancelled.
                if (sinceAdIdHash != 0L && sinceAdIdHash >= sinceBundle) {
                    // Exponential back-off, at most 20 steps; no upload time if it never passes the limit
                    int i = 0;
                    while (true) {
                        getAppSettings();
                        if (i >= Math.min(20, Math.max(0, ((Integer) FlagDefinitions.UPLOAD_RETRY_COUNT.resolve(null)).intValue()))) {
                            nextUpload = 0L;
                            break;
                        }
                        getAppSettings();
                        nextUpload += Math.max(0L, ((Long) FlagDefinitions.UPLOAD_RETRY_TIME.resolve(null)).longValue()) * (1L << i);
                        if (nextUpload > sinceAdIdHash) {
                            break;
                        }
                        i++;
                    }
                }
            }
            if (nextUpload != 0L) {
                checkComponent(this.connectivity);
                if (this.connectivity.isNetworkConnected()) {
                    long j7 = this.appInfoStore.backoffSetting.get();
                    getAppSettings();
                    long max4 = Math.max(0L, ((Long) FlagDefinitions.UPLOAD_WINDOW_INTERVAL.resolve(null)).longValue());
                    checkComponent(this.gmpHelper);
                    // When isWithinWindow is false for the backoff stamp and the window interval,
                    // the alarm is placed no earlier than the backoff stamp plus
                    // UPLOAD_WINDOW_INTERVAL.
                    long j6 = !this.gmpHelper.isWithinWindow(j7, max4) ? Math.max(nextUpload, j7 + max4) : nextUpload;
                    getNetworkReceiver().cancel();
                    long delay = j6 - getClock().now();
                    // A target already in the past becomes the initial delay, and
                    // lastUploadSetting is stamped with now.
                    if (delay <= 0L) {
                        getAppSettings();
                        delay = Math.max(0L, ((Long) FlagDefinitions.UPLOAD_INITIAL_UPLOAD_DELAY_TIME.resolve(null)).longValue());
                        this.appInfoStore.lastUploadSetting.set(getClock().now());
                    }
                    getLogger().info().log("Upload scheduled in approximately ms", delay);
                    checkComponent(this.clock);
                    this.clock.schedule(delay);
                    return;
                }
                // Without a connection the receiver is released instead of cancelled, and the
                // alarm is cancelled.
                getLogger().info().log("No network");
                getNetworkReceiver().release();
                checkComponent(this.clock);
                this.clock.cancel();
                return;
            }
            getLogger().info().log("Next upload time is 0");
            getNetworkReceiver().cancel();
            checkComponent(this.clock);
            this.clock.cancel();
            return;
        }
        getLogger().info().log("Nothing to upload or uploading impossible");
        getNetworkReceiver().cancel();
        checkComponent(this.clock);
        this.clock.cancel();
    }

    /**
     * True when the database's analytics check passes or some app has queued data to upload.
     */
    public final boolean isUploadPossible() {
        getBackend().checkOnWorkerThread();
        checkInitialized();
        checkComponent(this.database);
        if (!this.database.hasAnalyticsPermission()) {
            checkComponent(this.database);
            if (TextUtils.isEmpty(this.database.getNextUploadAppId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Merges engagement time from an _e event into the next event when the first's _sc string
     * equals the second's _pc string. Example: a first _et of 300 and a second _et of 200 give the
     * second _et 500 and the first _fr 1. A match returns true even when the first has no positive
     * _et; no match, or a missing _pc, returns false.
     */
    public final boolean mergeEngagementTime(BridgeEvent.Builder firstEvent, BridgeEvent.Builder secondEvent) {
        Preconditions.checkArgument("_e".equals(firstEvent.getName()));
        checkComponent(this.gmpHelper);
        EventParam findParam = ServiceHelper.findParam(firstEvent.getParamsList(), "_sc");
        String stringValue2 = null;
        String stringValue = findParam == null ? null : findParam.getStringValue();
        checkComponent(this.gmpHelper);
        EventParam findParam2 = ServiceHelper.findParam(secondEvent.getParamsList(), "_pc");
        if (findParam2 != null) {
            stringValue2 = findParam2.getStringValue();
        }
        if (stringValue2 != null && stringValue2.equals(stringValue)) {
            Preconditions.checkArgument("_e".equals(firstEvent.getName()));
            checkComponent(this.gmpHelper);
            EventParam findParam3 = ServiceHelper.findParam(firstEvent.getParamsList(), "_et");
            if (findParam3 != null && findParam3.hasLongValue() && findParam3.getLongValue() > 0L) {
                long longValue = findParam3.getLongValue();
                checkComponent(this.gmpHelper);
                EventParam findParam4 = ServiceHelper.findParam(secondEvent.getParamsList(), "_et");
                long total = findParam4 != null && findParam4.getLongValue() > 0L
                        ? longValue + findParam4.getLongValue() : longValue;
                checkComponent(this.gmpHelper);
                ServiceHelper.setLongParam(secondEvent, "_et", total);
                checkComponent(this.gmpHelper);
                ServiceHelper.setLongParam(firstEvent, "_fr", 1L);
            }
            return true;
        }
        return false;
    }

    public final MeasurementConfig getAppSettings() {
        return Preconditions.checkNotNull(this.appContext).getConfig();
    }

    /**
     * Loads or creates the app's stored metadata and copies the parcel into it, writing only when
     * hasChanges reports a change. Consent is the stored setting merged with the parcel's policy;
     * the ad id hash is read only with ad storage allowed and is an empty string otherwise.
     */
    @WorkerThread
    public final AppMetadata updateAppInfo(AppMetadataParcel packageMeasurement) {
        getBackend().checkOnWorkerThread();
        checkInitialized();
        Preconditions.checkNotNull(packageMeasurement);
        Preconditions.checkNotEmpty(packageMeasurement.packageName);
        checkComponent(this.database);
        AppMetadata appMetadata = this.database.getAppMetadata(packageMeasurement.packageName);
        ConsentSettings consentSettings = getConsentSettings(packageMeasurement.packageName).merge(ConsentSettings.fromPolicyString(packageMeasurement.consentPolicy));
        ConsentType consentType = ConsentType.AD_STORAGE;
        String id = consentSettings.isAllowed(consentType) ? this.appInfoStore.getAdIdHash(packageMeasurement.packageName) : "";
        if (appMetadata == null) {
            appMetadata = new AppMetadata(this.appContext, packageMeasurement.packageName);
            if (consentSettings.isAllowed(ConsentType.ANALYTICS_STORAGE)) {
                appMetadata.setPackageName(generateAppInstanceId(consentSettings));
            }
            if (consentSettings.isAllowed(consentType)) {
                appMetadata.setFirebaseInstanceId(id);
            }
        } else if (consentSettings.isAllowed(consentType) && id != null && !id.equals(appMetadata.getFirebaseInstanceId())) {
            // A changed hash for an existing app regenerates the app instance id, except when both
            // ADID_ZERO flags are on and the ad id matches the literal compared below.
            appMetadata.setFirebaseInstanceId(id);
            if (getAppSettings().getBooleanFlag(null, FlagDefinitions.ADID_ZERO_SERVICE) && getAppSettings().getBooleanFlag(null, FlagDefinitions.ADID_ZERO_APP_INSTANCE_ID_FIX)) {
                if (!"00000000-0000-0000-0000-000000000000".equals(this.appInfoStore.getAdIdForConsent(packageMeasurement.packageName, consentSettings).first)) {
                    appMetadata.setPackageName(generateAppInstanceId(consentSettings));
                }
            } else {
                appMetadata.setPackageName(generateAppInstanceId(consentSettings));
            }
            // With ADID_ZERO_SERVICE on and an ad id other than that literal, an app that has an
            // _id but no _lair gets _lair = 1.
            if (getAppSettings().getBooleanFlag(null, FlagDefinitions.ADID_ZERO_SERVICE) && !"00000000-0000-0000-0000-000000000000".equals(this.appInfoStore.getAdIdForConsent(packageMeasurement.packageName, consentSettings).first)) {
                checkComponent(this.database);
                if (this.database.getUserAttribute(packageMeasurement.packageName, "_id") != null) {
                    checkComponent(this.database);
                    if (this.database.getUserAttribute(packageMeasurement.packageName, "_lair") == null) {
                        long now = getClock().now();
                        UserAttribute attribute = new UserAttribute(packageMeasurement.packageName, "auto", "_lair", now, 1L);
                        checkComponent(this.database);
                        this.database.upsertUserAttribute(attribute);
                    }
                }
            }
        } else if (TextUtils.isEmpty(appMetadata.getPackageName()) && consentSettings.isAllowed(ConsentType.ANALYTICS_STORAGE)) {
            // An existing record without an instance id gets one when analytics storage is
            // allowed.
            appMetadata.setPackageName(generateAppInstanceId(consentSettings));
        }
        // gmpAppId, adMobAppId, appVersionCode, devCertHash, the enablement flags and
        // userPropertyTime are overwritten each time; appInstanceId, gmpVersion, appVersion,
        // appStore and healthMonitor only when the parcel has a value.
        appMetadata.setGmpAppId(packageMeasurement.gmpAppId);
        appMetadata.setAppVersionName(packageMeasurement.adMobAppId);
        if (!TextUtils.isEmpty(packageMeasurement.appInstanceId)) {
            appMetadata.setAppInstanceId(packageMeasurement.appInstanceId);
        }
        if (packageMeasurement.gmpVersion != 0) {
            appMetadata.setInstallTime(packageMeasurement.gmpVersion);
        }
        if (!TextUtils.isEmpty(packageMeasurement.appVersion)) {
            appMetadata.setAdIdentifier(packageMeasurement.appVersion);
        }
        appMetadata.setLastOpenTime(packageMeasurement.appVersionCode);
        if (packageMeasurement.appStore != null) {
            appMetadata.setInstallerPackage(packageMeasurement.appStore);
        }
        appMetadata.setSessionCount(packageMeasurement.devCertHash);
        appMetadata.setDataCollectionEnabled(packageMeasurement.measurementEnabled);
        if (!TextUtils.isEmpty(packageMeasurement.healthMonitor)) {
            appMetadata.setDeepLinkUrl(packageMeasurement.healthMonitor);
        }
        if (!getAppSettings().getBooleanFlag(null, FlagDefinitions.ANDROID_ID_DELETE_FEATURE)) {
            appMetadata.setLastRunTime(packageMeasurement.androidId);
        }
        appMetadata.setAnalyticsEnabled(packageMeasurement.adIdCollectionEnabled);
        appMetadata.setMeasurementEnabled(packageMeasurement.nonPersonalizedAds);
        appMetadata.setUserPropertyTime(packageMeasurement.userPropertyTime);
        // With SERVICE_STORE_SAFELIST the parcel's safelist is stored; otherwise
        // SERVICE_STORE_NULL_SAFELIST clears it, and with neither flag it is left alone.
        if (getAppSettings().getBooleanFlag(null, FlagDefinitions.SERVICE_STORE_SAFELIST)) {
            appMetadata.setPendingEvents(packageMeasurement.safelistedEvents);
        } else {
            if (getAppSettings().getBooleanFlag(null, FlagDefinitions.SERVICE_STORE_NULL_SAFELIST)) {
                appMetadata.setPendingEvents(null);
            }
        }
        if (appMetadata.hasChanges()) {
            checkComponent(this.database);
            this.database.storeAppMetadata(appMetadata);
        }
        return appMetadata;
    }

    public final AppStore getEventSink() {
        checkComponent(this.appStore);
        return this.appStore;
    }

    /**
     * Returns the cached settings for an app, or loads them from consent_settings, using the
     * policy string G1 when no row exists, then caches and writes them back through
     * setConsentSetting, so even that default is persisted. A query error is logged and rethrown.
     */
    @WorkerThread
    public final ConsentSettings getConsentSettings(String packageName) {
        ConsentSettings defaultSettings = ConsentSettings.DEFAULT;
        getBackend().checkOnWorkerThread();
        checkInitialized();
        ConsentSettings consentSettings = (ConsentSettings) this.consentSettings.get(packageName);
        if (consentSettings == null) {
            AnalyticsDatabase db = this.database;
            checkComponent(db);
            Preconditions.checkNotNull(packageName);
            db.checkOnWorkerThread();
            db.checkInitialized();
            String[] strArr = {packageName};
            SQLiteDatabase writableDatabase = db.getWritableDatabase();
            Cursor cursor = null;
            String string;
            try {
                cursor = writableDatabase.rawQuery("select consent_state from consent_settings where app_id=? limit 1;", strArr);
                if (cursor.moveToFirst()) {
                    string = cursor.getString(0);
                } else {
                    // No stored consent for this app
                    string = "G1";
                }
            } catch (SQLiteException sQLiteException) {
                db.runtime.getLogger().error().log("Database error", "select consent_state from consent_settings where app_id=? limit 1;", sQLiteException);
                throw sQLiteException;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            consentSettings = ConsentSettings.fromPolicyString(string);
            setConsentSetting(packageName, consentSettings);
        }
        return consentSettings;
    }

    public final TaskExecutor getNetworkMonitor() {
        checkComponent(this.connectivity);
        return this.connectivity;
    }

    public final AnalyticsLogger getNetworkReceiver() {
        if (this.logger == null) {
            throw new IllegalStateException("Network broadcast receiver not created");
        }
        return this.logger;
    }

    public final AppConfig getAppConfig() {
        checkComponent(this.appConfig);
        return this.appConfig;
    }

    public final DisabledScreenHelper getSessionState() {
        checkComponent(this.appInfo);
        return this.appInfo;
    }

    public final ServiceHelper getUtils() {
        checkComponent(this.gmpHelper);
        return this.gmpHelper;
    }

    /**
     * Returns 32 lowercase hex digits from 16 random bytes when analytics storage is allowed, else
     * null. BigInteger(1, ...) reads the bytes as non-negative and %032x pads with zeros, so
     * leading zero bytes still give 32 characters.
     */
    @WorkerThread
    public final String generateAppInstanceId(ConsentSettings consentSettings) {
        if (consentSettings.isAllowed(ConsentType.ANALYTICS_STORAGE)) {
            byte[] bArr = new byte[16];
            getSecureRandom().getRandom().nextBytes(bArr);
            return String.format(Locale.US, "%032x", new BigInteger(1, bArr));
        }
        return null;
    }

    public final ScreenUtils getSecureRandom() {
        return Preconditions.checkNotNull(this.appContext).getScreenUtils();
    }

    /**
     * Runs AppInstanceIdCallable on the backend and waits at most 30,000 ms; a timeout, an
     * interrupt or a failure inside the callable is logged and gives null.
     */
    public final String fetchAppInstanceId(AppMetadataParcel packageMeasurement) {
        Future submit = getBackend().submit(new AppInstanceIdCallable(this, packageMeasurement));
        try {
            return (String) submit.get(30000, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            getLogger().error().log("Failed to get app instance id. appId", AppLogger.formatAppId(packageMeasurement.packageName), e);
            return null;
        } catch (InterruptedException e) {
            getLogger().error().log("Failed to get app instance id. appId", AppLogger.formatAppId(packageMeasurement.packageName), e);
            return null;
        } catch (ExecutionException e) {
            getLogger().error().log("Failed to get app instance id. appId", AppLogger.formatAppId(packageMeasurement.packageName), e);
            return null;
        }
    }

    public final AnalyticsDatabase getDatabase() {
        checkComponent(this.database);
        return this.database;
    }

    /**
     * The list is created on first use; stopUploadServices runs the tasks and clears it.
     */
    @WorkerThread
    public final void addPendingTask(Runnable runnable) {
        getBackend().checkOnWorkerThread();
        if (this.pendingEvents == null) {
            this.pendingEvents = new ArrayList();
        }
        this.pendingEvents.add(runnable);
    }

    /**
     * Static access to a runtime's AppContext.
     */
    public static AppContext getContextOf(AppMeasurementRuntime runtime) {
        return runtime.appContext;
    }

    /**
     * Counterpart of incrementStopCount; initialize logs an error when failureCount and
     * expectedInitCount differ.
     */
    public final void incrementStartCount() {
        this.failureCount += 1;
    }

    public final void incrementStopCount() {
        this.expectedInitCount += 1;
    }

    public final AppContext getAppContext() {
        return appContext;
    }

    public final AdIdHelper getAppInfo() {
        return appInfoStore;
    }
}
