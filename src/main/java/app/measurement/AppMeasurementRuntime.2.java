package app.measurement;

import androidx.annotation.WorkerThread;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.TextUtils;

import annotations.InitHook;
import app.common.internal.Preconditions;
import connection.Availability;
import app.packageinfo.PackageHelperFactory;
import androidx.annotation.VisibleForTesting;
import com.google.android.gms.measurement.internal.zzab;
import com.google.android.gms.measurement.internal.zzas;
import com.google.android.gms.measurement.internal.zzau;
import com.google.android.gms.measurement.internal.zzks;
import com.google.android.gms.measurement.internal.zzp;
import java.util.List;
import java.util.Map;

// Measurement runtime: handles fetched app config, upload results, app records and
// conditional properties.
public final class AppMeasurementRuntime implements MeasurementComponent {
    public AdIdHelper appInfoStore;
    public AnalyticsDatabase database;
    public AnalyticsLogger logger;
    public ClockHelper clock;
    public InstallReferrerChecker gmpHelper;
    public boolean storageChecked;
    @VisibleForTesting
    public long disableUploadTime;
    public List pendingEvents;
    public int failureCount;
    public boolean configFetchInProgress;
    public List pendingUploads;
    public boolean connected;
    public List failedEvents;
    public ConditionalProperty activeUploadTask;
    public boolean configFetchScheduled = false;
    public final AppContext appContext;
    public long lastEventTime;
    public final ServiceHelper bundleUtils;
    public final ConnectivityMonitor connectivity;
    public final AppConfig appConfig;
    public final Map clientMap;

    /**
     * The enabled value is not used; either way uploads are rescheduled.
     */
    public final void onUploadToggled(boolean enabled) {
        scheduleUpload();
    }

    // Handles a config fetch result: stores the config and the fetch time, then schedules uploads.
    @WorkerThread
    @VisibleForTesting
    public final void onConfigFetched(String appId, int statusCode, Throwable error, byte[] body, Map headers) {
        getBackend().assertOnThread();
        checkInitialized();
        Preconditions.checkNotEmpty(appId);
        try {
            // A null body becomes an empty array, so the size log and storeConfig always receive
            // an array.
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
                                // Only 200, 204 or 304 with a null error counts as allowed. Any
                                // other code, or any of these with an error, is allowed = 0.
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
                                getLogger().warn()
                                        .log("App does not exist in onConfigFetched. appId", AppLogger.redact(appId));
                            } else if (allowed == 0 && statusCode != 404) {
                                metadata.setTrialEndTime(getScheduler().now());
                                AnalyticsDatabase db3 = database;
                                checkComponent(db3);
                                db3.storeAppMetadata(metadata);
                                getLogger().info().log("Fetching config failed. code, error", statusCode, error);
                                AppConfig config = appConfig;
                                checkComponent(config);
                                config.recordFailure(appId);
                                // On failure the retry time is always set; the backoff time is set
                                // only for 503 and 429.
                                appInfoStore.retryStore.set(getScheduler().now());
                                if (statusCode == 503 || statusCode == 429) {
                                    appInfoStore.backoffStore.set(getScheduler().now());
                                }
                                scheduleUpload();
                            } else {
                                List lastModifiedList;
                                if (headers != null) {
                                    // The header is looked up by the exact key "Last-Modified" and
                                    // only its first value is used. A missing map, key or empty
                                    // list gives null.
                                    lastModifiedList = (List) headers.get("Last-Modified");
                                } else {
                                    lastModifiedList = null;
                                }
                                String lastModified = lastModifiedList != null && lastModifiedList.size() > 0
                                        ? (String) lastModifiedList.get(0) : null;
                                // 200 and 204 store the body, possibly empty, with the first
                                // Last-Modified value. A failed store breaks to retry.
                                if (statusCode != 404 && statusCode != 304) {
                                    AppConfig config = appConfig;
                                    checkComponent(config);
                                    if (!config.storeConfig(appId, body, lastModified)) {
                                        break retry;
                                    }
                                } else {
                                    AppConfig config = appConfig;
                                    checkComponent(config);
                                    // 304 and 404 keep an existing config. Only when none is
                                    // stored is an entry with null body and null Last-Modified
                                    // written.
                                    if (config.getConfig(appId) == null) {
                                        AppConfig config1 = appConfig;
                                        checkComponent(config1);
                                        if (!config1.storeConfig(appId, null, null)) {
                                            break unchanged;
                                        }
                                    }
                                }
                                // The fetched time is set only after the config store has
                                // succeeded.
                                metadata.setConfigFetchedTime(getScheduler().now());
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
                                ConnectivityMonitor backendTasks = connectivity;
                                checkComponent(backendTasks);
                                if (backendTasks.hasPendingWork() && isUploadPossible()) {
                                    upload();
                                } else {
                                    scheduleUpload();
                                }
                            }
                            AnalyticsDatabase db3 = database;
                            checkComponent(db3);
                            db3.setTransactionSuccessful();
                        } catch (Throwable e1) {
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
            // Runs on every exit from the try, including rethrown exceptions. A failure in the
            // three checks before the try skips it, and the flag stays set.
            configFetchInProgress = false;
            stopUploadServices();
        }
    }

    // Handles the HTTP upload result: marks time, deletes or re-arms pending events.
    @WorkerThread
    @VisibleForTesting
    public final void onUploadFinished(int statusCode, Throwable error, byte[] body, String appId) {
        getBackend().assertOnThread();
        checkInitialized();
        try {
            if (body == null) {
                body = new byte[0];
            }
            // pendingUploads must be non-null here. It is taken and cleared before the result is
            // handled, so the ids in sent belong to this upload only. On failure they go back
            // through restorePendingEvents.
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
                        // The upload time is recorded, the retry time reset and the upload
                        // rescheduled before the rows are deleted. A later delete error leaves
                        // these values already set.
                        appInfoStore.lastUploadStore.set(getScheduler().now());
                        appInfoStore.retryStore.set(0L);
                        scheduleUpload();
                        getLogger().info().log("Successful upload. Got network response. code, size", statusCode,
                                body.length);
                        AnalyticsDatabase db = database;
                        checkComponent(db);
                        db.beginTransaction();
                        try {
                            // Each uploaded id must delete exactly one queue row, or a
                            // SQLiteException is raised. The exception is swallowed only for ids
                            // listed in failedEvents. Any other failure leaves the loop, ends the
                            // transaction without success and reaches the catch that disables
                            // uploads.
                            for (Long id : (List<Long>) sent) {
                                try {
                                    AnalyticsDatabase db1 = database;
                                    checkComponent(db1);
                                    long rowId = id;
                                    db1.checkLocked();
                                    db1.checkOpen();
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
                        // failedEvents is cleared only after the delete transaction finished
                        // without error.
                        failedEvents = null;
                        ConnectivityMonitor backendTasks = connectivity;
                        checkComponent(backendTasks);
                        if (backendTasks.hasPendingWork() && isUploadPossible()) {
                            upload();
                        } else {
                            // lastEventTime is set to -1 only when no further upload starts now.
                            lastEventTime = -1L;
                            scheduleUpload();
                        }
                        disableUploadTime = 0L;
                        return;
                    } catch (SQLiteException e1) {
                        getLogger().error().log("Database error while trying to delete uploaded bundles", e1);
                        disableUploadTime = getScheduler().elapsedRealtime();
                        getLogger().info().log("Disable upload, time", disableUploadTime);
                        return;
                    }
                }
            }
            getLogger().info().log("Network upload failed. Will retry later. code, error", statusCode, error);
            appInfoStore.retryStore.set(getScheduler().now());
            // The backoff time is set only for 503 and 429; the retry time always is.
            if (statusCode == 503 || statusCode == 429) {
                appInfoStore.backoffStore.set(getScheduler().now());
            }
            AnalyticsDatabase db = database;
            checkComponent(db);
            db.restorePendingEvents(sent);
            scheduleUpload();
        } finally {
            // The connected flag is cleared on every exit from the try.
            connected = false;
            stopUploadServices();
        }
    }

    // Handles an app record: stores app metadata and, for first open, fires first-open events.
    @WorkerThread
    public final void handleAppRecord(zzp appMeta) {
        getBackend().assertOnThread();
        checkInitialized();
        Preconditions.checkNotNull(appMeta);
        Preconditions.checkNotEmpty(appMeta.OooOo00);
        // When hasRequiredIdentifiers returns false, nothing is stored or sent.
        if (hasRequiredIdentifiers(appMeta)) {
            AnalyticsDatabase db = database;
            checkComponent(db);
            AppMetadata metadata = db.getAppMetadata(appMeta.OooOo00);
            // Stored metadata with an empty GMP app id, while OooOo0 is non-empty, gets its
            // fetched time reset to 0 and its config state cleared.
            if (metadata != null && TextUtils.isEmpty(metadata.getGmpAppId())
                    && !TextUtils.isEmpty(appMeta.OooOo0)) {
                metadata.setConfigFetchedTime(0L);
                AnalyticsDatabase db1 = database;
                checkComponent(db1);
                db1.storeAppMetadata(metadata);
                AppConfig config = appConfig;
                checkComponent(config);
                config.clearConfigState(appMeta.OooOo00);
            }
            // When OooOoOO is false only updateAppInfo runs: no transaction, no _npa handling and
            // no events.
            if (!appMeta.OooOoOO) {
                updateAppInfo(appMeta);
                return;
            }
            long timestamp = appMeta.Oooo000;
            // A zero timestamp is replaced by the current time.
            if (timestamp == 0L) {
                timestamp = getScheduler().now();
            }
            appContext.getSessionTracker().resetSession();
            int appType = appMeta.Oooo00O;
            // App types other than 0 and 1 are logged and treated as 0.
            if (appType != 0 && appType != 1) {
                getLogger().warn()
                        .log("Incorrect app type, assuming installed app. appId, appType",
                        AppLogger.redact(appMeta.OooOo00), appType);
                appType = 0;
            }
            AnalyticsDatabase db1 = database;
            checkComponent(db1);
            db1.beginTransaction();
            try {
                // Reconcile the stored _npa user property.
                AnalyticsDatabase db2 = database;
                checkComponent(db2);
                UserAttribute npa = db2.getUserAttribute(appMeta.OooOo00, "_npa");
                // _npa is touched only when absent or set with origin "auto"; values from any
                // other origin are left as they are. true is stored as 1 and false as 0, and it is
                // written only when the value differs. A null Oooo0OO removes an existing auto
                // _npa.
                if (npa == null || "auto".equals(npa.origin)) {
                    if (appMeta.Oooo0OO != null) {
                        zzks npaProperty = new zzks("_npa", timestamp,
                                Long.valueOf(true != appMeta.Oooo0OO.booleanValue() ? 0L : 1L), "auto");
                        if (npa == null || !npa.value.equals(npaProperty.OooOo0o)) {
                            setUserProperty(npaProperty, appMeta);
                        }
                    } else if (npa != null) {
                        removeUserProperty(new zzks("_npa", timestamp, null, "auto"), appMeta);
                    }
                }
                // If the app's identity changed, wipe its stored data.
                AnalyticsDatabase db3 = database;
                checkComponent(db3);
                AppMetadata metadata1 = db3.getAppMetadata(Preconditions.checkNotNull(appMeta.OooOo00));
                // On an identity change every row for the app is deleted from ten tables, and the
                // deleted counts are summed for the log. A SQLiteException is logged, not
                // rethrown. metadata1 becomes null, so the _au comparison below is skipped.
                if (metadata1 != null && getSecureRandom().hasAppIdentityChanged(appMeta.OooOo0,
                        metadata1.getGmpAppId(), appMeta.Oooo0O0, metadata1.getAppVersionName())) {
                    getLogger().warn()
                            .log("New GMP App Id passed in. Removing cached database data. appId",
                            AppLogger.redact(metadata1.getAppId()));
                    AnalyticsDatabase db4 = database;
                    checkComponent(db4);
                    String appIdToClear = metadata1.getAppId();
                    db4.checkOpen();
                    db4.checkLocked();
                    Preconditions.checkNotEmpty(appIdToClear);
                    try {
                        SQLiteDatabase sqlite = db4.getWritableDatabase();
                        String[] args = {appIdToClear};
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
                                AppLogger.redact(appIdToClear), e);
                    }
                    metadata1 = null;
                }
                // Log an _au event when the stored app details differ from the new ones.
                if (metadata1 != null) {
                    // When the stored last open time is not -2147483648 (Integer.MIN_VALUE), a
                    // change is a difference from OooOoo. When it is, a change is a non-null
                    // stored ad identifier that differs from OooOo0O. Either change logs _au
                    // carrying the old value in _pv.
                    int changed = metadata1.getLastOpenTime() != -2147483648L
                            && metadata1.getLastOpenTime() != appMeta.OooOoo ? 1 : 0;
                    String adId = metadata1.getAdIdentifier();
                    if ((changed | (metadata1.getLastOpenTime() == -2147483648L && adId != null
                            && !adId.equals(appMeta.OooOo0O) ? 1 : 0)) != 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("_pv", adId);
                        dispatchEvent(new zzau("_au", new zzas(bundle), "auto", timestamp), appMeta);
                    }
                }
                updateAppInfo(appMeta);
                CacheMetadata cache;
                int flag;
                if (appType == 0) {
                    AnalyticsDatabase db4 = database;
                    checkComponent(db4);
                    // Type 0 checks the "_f" cache entry and type 1 checks "_v". First-open or
                    // first-visit events are sent only when no entry exists yet.
                    cache = db4.getCacheMetadata(appMeta.OooOo00, "_f");
                    flag = 0;
                } else {
                    AnalyticsDatabase db4 = database;
                    checkComponent(db4);
                    cache = db4.getCacheMetadata(appMeta.OooOo00, "_v");
                    flag = 1;
                }
                if (cache == null) {
                    // Rounds the timestamp up to the next whole hour in milliseconds, strictly
                    // later even on an exact hour. For example, 7,200,500 / 3,600,000 = 2, giving
                    // 3 × 3,600,000 = 10,800,000; 7,200,000 also gives 10,800,000.
                    long nextHour = (timestamp / 3600000L + 1L) * 3600000L;
                    if (flag == 0) {
                        setUserProperty(new zzks("_fot", timestamp, Long.valueOf(nextHour), "auto"), appMeta);
                        getBackend().assertOnThread();
                        InstallReferrerChecker checker = Preconditions.checkNotNull(gmpHelper);
                        String referrerAppId = appMeta.OooOo00;
                        // A null or empty package name logs a fatal message and skips binding, but
                        // the _f event is still sent.
                        if (referrerAppId != null && !referrerAppId.isEmpty()) {
                            checker.host.getBackend().assertOnThread();
                            if (!checker.isInstallReferrerSupported()) {
                                checker.host.getLogger().debug()
                                        .log("Install Referrer Reporter is not available");
                            } else {
                                InstallReferrerConnection connection =
                                        new InstallReferrerConnection(checker, referrerAppId);
                                checker.host.getBackend().assertOnThread();
                                Intent intent = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE");
                                intent.setComponent(new ComponentName("com.android.vending",
                                        "com.google.android.finsky.externalreferrer.GetInstallReferrerService"));
                                PackageManager packageManager = checker.host.getContext().getPackageManager();
                                if (packageManager == null) {
                                    checker.host.getLogger().fatal()
                                            .log("Failed to obtain Package Manager to verify binding conditions for Install Referrer");
                                } else {
                                    List<ResolveInfo> services = packageManager.queryIntentServices(intent, 0);
                                    // Only the first resolved service is considered. It must have
                                    // a name and belong to com.android.vending.
                                    if (services != null && !services.isEmpty()) {
                                        ServiceInfo serviceInfo = services.get(0).serviceInfo;
                                        if (serviceInfo != null) {
                                            String packageName = serviceInfo.packageName;
                                            if (serviceInfo.name != null && "com.android.vending".equals(packageName)
                                                    && checker.isInstallReferrerSupported()) {
                                                Intent intent2 = new Intent(intent);
                                                try {
                                                    // Flag 1 is Context.BIND_AUTO_CREATE. A
                                                    // RuntimeException from binding is logged and not
                                                    // propagated, so the _f event still follows.
                                                    boolean bound = Availability.getInstance()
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
                                                checker.host.getLogger().warn()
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
                            checker.host.getLogger().fatal()
                                    .log("Install Referrer Reporter was called with invalid app package name");
                        }
                        getBackend().assertOnThread();
                        checkInitialized();
                        // _uwa, _pfo, _sys and _sysu start at 0, so the event carries them even
                        // when the package lookups fail.
                        Bundle bundle = new Bundle();
                        bundle.putLong("_c", 1L);
                        bundle.putLong("_r", 1L);
                        bundle.putLong("_uwa", 0L);
                        bundle.putLong("_pfo", 0L);
                        bundle.putLong("_sys", 0L);
                        bundle.putLong("_sysu", 0L);
                        bundle.putLong("_et", 1L);
                        if (appMeta.Oooo0) {
                            bundle.putLong("_dac", 1L);
                        }
                        String appId = Preconditions.checkNotNull(appMeta.OooOo00);
                        AnalyticsDatabase db4 = database;
                        checkComponent(db4);
                        Preconditions.checkNotEmpty(appId);
                        db4.checkLocked();
                        db4.checkOpen();
                        long firstOpenCount = db4.getLongProperty(appId, "first_open_count");
                        if (appContext.getContext().getPackageManager() == null) {
                            getLogger().error()
                                    .log("PackageManager is null, first open report might be inaccurate. appId",
                                    AppLogger.redact(appId));
                        } else {
                            PackageInfo info;
                            try {
                                info = PackageHelperFactory.getPackageHelper(appContext.getContext())
                                        .getPackageInfo(appId, 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                getLogger().error()
                                        .log("Package info is null, first open report might be inaccurate. appId",
                                        AppLogger.redact(appId), e);
                                info = null;
                            }
                            if (info != null) {
                                long firstInstallTime = info.firstInstallTime;
                                if (firstInstallTime != 0L) {
                                    int installed;
                                    // Equal install and update times give _fi = 1, and different
                                    // ones give 0. With the fix flag on, _uwa is set only when
                                    // firstOpenCount is 0. A firstInstallTime of 0 writes no _fi.
                                    if (firstInstallTime != info.lastUpdateTime) {
                                        if (getAppSettings().getBooleanFlag(null,
                                                FlagDefinitions.collectionServiceUpdateWithAnalyticsFix)) {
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
                                    setUserProperty(new zzks("_fi", timestamp,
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
                                        AppLogger.redact(appId), e);
                                appInfo = null;
                            }
                            if (appInfo != null) {
                                // Bit 1 is ApplicationInfo.FLAG_SYSTEM and 0x80 is
                                // FLAG_UPDATED_SYSTEM_APP.
                                if ((appInfo.flags & 1) != 0) {
                                    bundle.putLong("_sys", 1L);
                                }
                                if ((appInfo.flags & 0x80) != 0) {
                                    bundle.putLong("_sysu", 1L);
                                }
                            }
                        }
                        // A negative first_open_count leaves _pfo at its default of 0.
                        if (firstOpenCount >= 0L) {
                            bundle.putLong("_pfo", firstOpenCount);
                        }
                        handleReferrerEvent(new zzau("_f", new zzas(bundle), "auto", timestamp), appMeta);
                    } else {
                        setUserProperty(new zzks("_fvt", timestamp, Long.valueOf(nextHour), "auto"), appMeta);
                        getBackend().assertOnThread();
                        checkInitialized();
                        Bundle bundle = new Bundle();
                        bundle.putLong("_c", 1L);
                        bundle.putLong("_r", 1L);
                        bundle.putLong("_et", 1L);
                        if (appMeta.Oooo0) {
                            bundle.putLong("_dac", 1L);
                        }
                        handleReferrerEvent(new zzau("_v", new zzas(bundle), "auto", timestamp), appMeta);
                    }
                } else if (appMeta.OooOoo0) {
                    Bundle bundle = new Bundle();
                    handleReferrerEvent(new zzau("_cd", new zzas(bundle), "auto", timestamp), appMeta);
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
    public final void processEventRecord(zzab eventRecord) {
        // OooOo00 must be non-null. When buildAppMetadata returns null, the property is left
        // untouched.
        zzp appMeta = buildAppMetadata(Preconditions.checkNotNull(eventRecord.OooOo00));
        if (appMeta != null) {
            clearConditionalProperty(eventRecord, appMeta);
        }
    }

}
