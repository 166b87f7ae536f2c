package app.measurement;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import androidx.annotation.WorkerThread;
import app.common.internal.Preconditions;
import app.measurement.bridge.ConsentChecks;
import app.measurement.bridge.EventParam;
import app.measurement.bridge.EventParams;
import app.measurement.bridge.EventRecord;
import app.measurement.bridge.FlagChecks;
import com.google.android.gms.measurement.internal.zzp;
import androidx.annotation.VisibleForTesting;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class AppMeasurementRuntime implements ServiceHost {

    public AdIdHelper appInfoStore;

    public AnalyticsDatabase database;

    public AnalyticsLogger logger;

    public AppStore appStore;

    public UploadAlarm clock;

    public DisabledScreenHelper appInfo;

    @VisibleForTesting
    public long disableUploadTime;

    public List pendingEvents;

    public int failureCount;

    public int expectedInitCount;

    public final AppContext appContext;

    public long lastTimestamp;

    public final ServiceHelper gmpHelper;

    public final NetworkMonitor connectivity;

    public final AppConfig appConfig;

    public final Map clientMap;

    @WorkerThread
    public final void scheduleUpload() {
        getBackend().assertOnThread();
        checkInitialized();
        if (this.disableUploadTime > 0L) {
            // Uploads stay suspended for one hour after disableUploadTime. The abs() makes a clock
            // that moved backwards count the same as elapsed time. For example, a suspension set
            // 1,000,000 ms ago leaves 2,600,000 ms. Once the hour has passed, the suspension is
            // cleared and scheduling goes on.
            long min = 3600000L - Math.abs(getScheduler().elapsedRealtime() - this.disableUploadTime);
            if (min > 0L) {
                getLogger().info().write("Upload has been suspended. Will update scheduling later in approximately ms", min);
                getNetworkReceiver().cancel();
                checkComponent(this.clock);
                this.clock.cancel();
                return;
            }
            this.disableUploadTime = 0L;
        }
        if (this.appContext.isNetworkAvailable() && isUploadPossible()) {
            long now = getScheduler().now();
            getAppSettings();
            long max = Math.max(0L, ((Long) FlagDefinitions.uploadBaseInterval.get(null)).longValue());
            checkComponent(this.database);
            boolean uploadingEvents = true;
            // Event intervals apply unless the database has neither upload nor ads permission. In
            // that case the idle interval is used.
            if (!this.database.hasUploadPermission()) {
                checkComponent(this.database);
                if (!this.database.hasAdsPermission()) {
                    uploadingEvents = false;
                }
            }
            long j;
            if (uploadingEvents) {
                String debugApp = getAppSettings().getDebugAppProperty();
                // ".none." counts the same as no debug app.
                if (!TextUtils.isEmpty(debugApp) && !".none.".equals(debugApp)) {
                    getAppSettings();
                    j = Math.max(0L, ((Long) FlagDefinitions.debugAppUploadInterval.get(null)).longValue());
                } else {
                    getAppSettings();
                    j = Math.max(0L, ((Long) FlagDefinitions.pendingUploadInterval.get(null)).longValue());
                }
            } else {
                getAppSettings();
                j = Math.max(0L, ((Long) FlagDefinitions.idleUploadInterval.get(null)).longValue());
            }
            long j3 = this.appInfoStore.adIdTime.get();
            long j4 = this.appInfoStore.adIdHashTime.get();
            checkComponent(this.database);
            long j5 = this.database.getLastBundleTime();
            checkComponent(this.database);
            long max2 = Math.max(j5, this.database.getLastEventBundleTime());
            long nextUpload = 0L;
            if (max2 != 0L) {
                // A bundle time in the future is mirrored into the past, so the result is never
                // later than now. For example, now=1000 and max2=1200 give 800.
                long sinceBundle = now - Math.abs(max2 - now);
                long abs3 = Math.abs(j3 - now);
                long sinceAdIdHash = now - Math.abs(j4 - now);
                // max3 is the later of the two mirrored ad id timestamps. It is 0 only when both
                // are 0.
                long max3 = Math.max(now - abs3, sinceAdIdHash);
                nextUpload = sinceBundle + max;
                // With events pending and an ad id timestamp known, the earlier of the bundle and
                // ad id times plus the pending or debug interval replaces the base schedule.
                if (uploadingEvents && max3 > 0L) {
                    nextUpload = Math.min(sinceBundle, max3) + j;
                }
                checkComponent(this.gmpHelper);
                if (!this.gmpHelper.isWithinWindow(max3, j)) {
                    nextUpload = max3 + j;
                }
                // The back-off only runs when the ad id hash time is at or after the last bundle.
                // It adds backoff * 2^i until nextUpload passes sinceAdIdHash. For example, start
                // 5000, backoff 1000 and limit 8000 give 6000, then 8000, then 12000, where it
                // stops. With a retry count of 0, nextUpload becomes 0 at once. Capping i below 20
                // keeps the shift small.
                if (sinceAdIdHash != 0L && sinceAdIdHash >= sinceBundle) {
                    // Exponential back-off, at most 20 steps; no upload time if it never passes the limit
                    int i = 0;
                    while (true) {
                        getAppSettings();
                        if (i >= Math.min(20, Math.max(0, ((Integer) FlagDefinitions.uploadRetryCount.get(null)).intValue()))) {
                            nextUpload = 0L;
                            break;
                        }
                        getAppSettings();
                        nextUpload += Math.max(0L, ((Long) FlagDefinitions.uploadRetryBackoff.get(null)).longValue()) * (1L << i);
                        if (nextUpload > sinceAdIdHash) {
                            break;
                        }
                        i++;
                    }
                }
            }
            // A nextUpload of 0 means no upload time was found, so the alarm is cancelled.
            if (nextUpload != 0L) {
                checkComponent(this.connectivity);
                if (this.connectivity.isConnected()) {
                    long j7 = this.appInfoStore.adStorageTime.get();
                    getAppSettings();
                    long max4 = Math.max(0L, ((Long) FlagDefinitions.uploadWindowInterval.get(null)).longValue());
                    checkComponent(this.gmpHelper);
                    // When adStorageTime is outside the window, the upload is pushed to at least
                    // adStorageTime + uploadWindowInterval.
                    long j6 = !this.gmpHelper.isWithinWindow(j7, max4) ? Math.max(nextUpload, j7 + max4) : nextUpload;
                    getNetworkReceiver().cancel();
                    long delay = j6 - getScheduler().now();
                    // A time already past is replaced by the initial delay. Writing adIdTime here
                    // changes j3 on the next scheduling pass.
                    if (delay <= 0L) {
                        getAppSettings();
                        delay = Math.max(0L, ((Long) FlagDefinitions.uploadInitialDelay.get(null)).longValue());
                        this.appInfoStore.adIdTime.set(getScheduler().now());
                    }
                    getLogger().info().write("Upload scheduled in approximately ms", delay);
                    checkComponent(this.clock);
                    this.clock.schedule(delay);
                    return;
                }
                // Unlike the other exits, the network receiver is released here rather than
                // cancelled.
                getLogger().info().write("No network");
                getNetworkReceiver().release();
                checkComponent(this.clock);
                this.clock.cancel();
                return;
            }
            getLogger().info().write("Next upload time is 0");
            getNetworkReceiver().cancel();
            checkComponent(this.clock);
            this.clock.cancel();
            return;
        }
        getLogger().info().write("Nothing to upload or uploading impossible");
        getNetworkReceiver().cancel();
        checkComponent(this.clock);
        this.clock.cancel();
    }

    /**
     * Upload is possible with analytics permission, or without it when a non-empty app instance id
     * is stored.
     */
    public final boolean isUploadPossible() {
        getBackend().assertOnThread();
        checkInitialized();
        checkComponent(this.database);
        if (!this.database.hasAnalyticsPermission()) {
            checkComponent(this.database);
            if (TextUtils.isEmpty(this.database.getAppInstanceId())) {
                return false;
            }
        }
        return true;
    }

    public final boolean mergeEngagementTime(EventRecord firstEvent, EventRecord secondEvent) {
        Preconditions.checkArgument("_e".equals(firstEvent.getName()));
        checkComponent(this.gmpHelper);
        // The events are merged only when the second event's "_pc" equals the first's "_sc". If
        // "_pc" is missing, nothing is merged.
        EventParam findParam = ServiceHelper.findParam((EventParams) firstEvent.getParams(), "_sc");
        String stringValue2 = null;
        String stringValue = findParam == null ? null : findParam.getStringValue();
        checkComponent(this.gmpHelper);
        EventParam findParam2 = ServiceHelper.findParam((EventParams) secondEvent.getParams(), "_pc");
        if (findParam2 != null) {
            stringValue2 = findParam2.getStringValue();
        }
        if (stringValue2 != null && stringValue2.equals(stringValue)) {
            Preconditions.checkArgument("_e".equals(firstEvent.getName()));
            checkComponent(this.gmpHelper);
            EventParam findParam3 = ServiceHelper.findParam((EventParams) firstEvent.getParams(), "_et");
            // The first event's "_et" is added into the second only when it is positive. The
            // second's own value counts only if positive. For example, 300 and 200 give 500 on the
            // second, and the first is marked "_fr"=1. True is still returned when no time moves.
            if (findParam3 != null && findParam3.hasLongValue() && findParam3.getLongValue() > 0L) {
                long longValue = findParam3.getLongValue();
                checkComponent(this.gmpHelper);
                EventParam findParam4 = ServiceHelper.findParam((EventParams) secondEvent.getParams(), "_et");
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
        return Preconditions.checkNotNull(this.appContext).getAppSettings();
    }

    @WorkerThread
    public final AppMetadata updateAppInfo(zzp packageMeasurement) {
        getBackend().assertOnThread();
        checkInitialized();
        Preconditions.checkNotNull(packageMeasurement);
        Preconditions.checkNotEmpty(packageMeasurement.OooOo00);
        checkComponent(this.database);
        AppMetadata appMetadata = this.database.getAppMetadata(packageMeasurement.OooOo00);
        ConsentSettings consentSettings = getConsentSettings(packageMeasurement.OooOo00).merge(ConsentSettings.fromPolicyString(packageMeasurement.Oooo0oo));
        ConsentType consentType = ConsentType.AD_STORAGE;
        // With ad storage denied, the id is empty and never stored.
        String id = consentSettings.isAllowed(consentType) ? this.appInfoStore.getAdIdHash(packageMeasurement.OooOo00) : "";
        if (appMetadata == null) {
            appMetadata = new AppMetadata(this.appContext, packageMeasurement.OooOo00);
            if (consentSettings.isAllowed(ConsentType.ANALYTICS_STORAGE)) {
                appMetadata.setPackageName(generateAppInstanceId(consentSettings));
            }
            if (consentSettings.isAllowed(consentType)) {
                appMetadata.setFirebaseInstanceId(id);
            }
        } else if (consentSettings.isAllowed(consentType) && id != null && !id.equals(appMetadata.getFirebaseInstanceId())) {
            appMetadata.setFirebaseInstanceId(id);
            ConsentChecks.ensureLoaded();
            // With both flags on, a new app instance id is generated only when the consented ad id
            // is not the all-zero UUID. Otherwise it is always regenerated when the ad id hash
            // changes.
            if (getAppSettings().getBooleanFlag(null, FlagDefinitions.adidZeroService) && getAppSettings().getBooleanFlag(null, FlagDefinitions.adidZeroAppInstanceIdFix)) {
                if (!"00000000-0000-0000-0000-000000000000".equals(this.appInfoStore.getAdIdForConsent(packageMeasurement.OooOo00, consentSettings).first)) {
                    appMetadata.setPackageName(generateAppInstanceId(consentSettings));
                }
            } else {
                appMetadata.setPackageName(generateAppInstanceId(consentSettings));
            }
            ConsentChecks.ensureLoaded();
            if (getAppSettings().getBooleanFlag(null, FlagDefinitions.adidZeroService) && !"00000000-0000-0000-0000-000000000000".equals(this.appInfoStore.getAdIdForConsent(packageMeasurement.OooOo00, consentSettings).first)) {
                checkComponent(this.database);
                // "_lair" is written once, with value 1, and only for apps that already have an
                // "_id" attribute.
                if (this.database.getUserAttribute(packageMeasurement.OooOo00, "_id") != null) {
                    checkComponent(this.database);
                    if (this.database.getUserAttribute(packageMeasurement.OooOo00, "_lair") == null) {
                        long now = getScheduler().now();
                        UserAttribute attribute = new UserAttribute(packageMeasurement.OooOo00, "auto", "_lair", now, 1L);
                        checkComponent(this.database);
                        this.database.storeUserAttribute(attribute);
                    }
                }
            }
        } else if (TextUtils.isEmpty(appMetadata.getPackageName()) && consentSettings.isAllowed(ConsentType.ANALYTICS_STORAGE)) {
            appMetadata.setPackageName(generateAppInstanceId(consentSettings));
        }
        appMetadata.setGmpAppId(packageMeasurement.OooOo0);
        appMetadata.setAppVersionName(packageMeasurement.Oooo0O0);
        // Empty strings, nulls and a zero value below do not overwrite stored fields. The other
        // setters always copy.
        if (!TextUtils.isEmpty(packageMeasurement.OooOooO)) {
            appMetadata.setAppInstanceId(packageMeasurement.OooOooO);
        }
        if (packageMeasurement.OooOo != 0) {
            appMetadata.setInstallTime(packageMeasurement.OooOo);
        }
        if (!TextUtils.isEmpty(packageMeasurement.OooOo0O)) {
            appMetadata.setAdIdentifier(packageMeasurement.OooOo0O);
        }
        appMetadata.setLastOpenTime(packageMeasurement.OooOoo);
        if (packageMeasurement.OooOo0o != null) {
            appMetadata.setInstallerPackage(packageMeasurement.OooOo0o);
        }
        appMetadata.setSessionCount(packageMeasurement.OooOoO0);
        appMetadata.setDataCollectionEnabled(packageMeasurement.OooOoOO);
        if (!TextUtils.isEmpty(packageMeasurement.OooOoO)) {
            appMetadata.setDeepLinkUrl(packageMeasurement.OooOoO);
        }
        // With androidIdDeleteFeature on, the last run time is not copied.
        if (!getAppSettings().getBooleanFlag(null, FlagDefinitions.androidIdDeleteFeature)) {
            appMetadata.setLastRunTime(packageMeasurement.OooOooo);
        }
        appMetadata.setAnalyticsEnabled(packageMeasurement.Oooo00o);
        appMetadata.setMeasurementEnabled(packageMeasurement.Oooo0OO);
        appMetadata.setUserPropertyTime(packageMeasurement.Oooo0o0);
        FlagChecks.ensureLoaded();
        // With the safelist flag on, the value is copied. Otherwise, the null-safelist flag clears
        // it. With neither flag, it is left as stored.
        if (getAppSettings().getBooleanFlag(null, FlagDefinitions.serviceStoreSafelist)) {
            appMetadata.setPendingEvents(packageMeasurement.Oooo0o);
        } else {
            FlagChecks.ensureLoaded();
            if (getAppSettings().getBooleanFlag(null, FlagDefinitions.serviceStoreNullSafelist)) {
                appMetadata.setPendingEvents(null);
            }
        }
        // The metadata is only written when a setter recorded a change.
        if (appMetadata.hasPendingChanges()) {
            checkComponent(this.database);
            this.database.storeAppMetadata(appMetadata);
        }
        return appMetadata;
    }

    public final AppStore getEventSink() {
        checkComponent(this.appStore);
        return this.appStore;
    }

    @WorkerThread
    public final ConsentSettings getConsentSettings(String packageName) {
        ConsentSettings defaultSettings = ConsentSettings.DEFAULT;
        getBackend().assertOnThread();
        checkInitialized();
        // The consent state is read from the database only on a cache miss. setConsentSetting
        // caches the result, so later calls skip the query.
        ConsentSettings consentSettings = (ConsentSettings) clientMap.get(packageName);
        if (consentSettings == null) {
            AnalyticsDatabase db = this.database;
            checkComponent(db);
            Preconditions.checkNotNull(packageName);
            db.prepareStorage();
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
                // The error is logged with the query and rethrown, so callers see the failure. The
                // cursor is closed either way.
                db.runtime.getLogger().error().write("Database error", "select consent_state from consent_settings where app_id=? limit 1;", sQLiteException);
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

    public final AppInfoProvider getAppInfoProvider() {
        return this.appContext.getAppInfoProvider();
    }

    public final NetworkMonitor getNetworkMonitor() {
        checkComponent(this.connectivity);
        return this.connectivity;
    }

    public final AnalyticsLogger getNetworkReceiver() {
        // Fails if called before the receiver field is set, instead of returning null.
        if (this.logger == null) {
            throw new IllegalStateException("Network broadcast receiver not created");
        }
        return this.logger;
    }

    public final AppConfig getSessionHelper() {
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

    @WorkerThread
    public final String generateAppInstanceId(ConsentSettings consentSettings) {
        if (consentSettings.isAllowed(ConsentType.ANALYTICS_STORAGE)) {
            byte[] bArr = new byte[16];
            getSecureRandom().getRandom().nextBytes(bArr);
            // %032x left-pads with zeros, so the 16 random bytes always give exactly 32 lowercase
            // hex characters. Signum 1 keeps the value non-negative.
            return String.format(Locale.US, "%032x", new BigInteger(1, bArr));
        }
        // Without analytics storage consent, no id is produced.
        return null;
    }

    public final ScreenUtils getSecureRandom() {
        return Preconditions.checkNotNull(this.appContext).getScreenUtils();
    }

    public final String fetchAppInstanceId(zzp packageMeasurement) {
        // Blocks the caller for up to 30 seconds. Timeout, interruption and task failure are all
        // logged and return null.
        Future submit = getBackend().submit(new AppInstanceIdCallable(this, packageMeasurement));
        try {
            return (String) submit.get(30000, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            getLogger().error().write("Failed to get app instance id. appId", AppLogger.sanitize(packageMeasurement.OooOo00), e);
            return null;
        } catch (InterruptedException e) {
            getLogger().error().write("Failed to get app instance id. appId", AppLogger.sanitize(packageMeasurement.OooOo00), e);
            return null;
        } catch (ExecutionException e) {
            getLogger().error().write("Failed to get app instance id. appId", AppLogger.sanitize(packageMeasurement.OooOo00), e);
            return null;
        }
    }

    public final AnalyticsDatabase getDatabase() {
        checkComponent(this.database);
        return this.database;
    }

    @WorkerThread
    public final void addPendingTask(Runnable runnable) {
        getBackend().assertOnThread();
        if (this.pendingEvents == null) {
            this.pendingEvents = new ArrayList();
        }
        this.pendingEvents.add(runnable);
    }

    public static AppContext getContextOf(AppMeasurementRuntime runtime) {
        return runtime.appContext;
    }

    @Override
    public final ThreadUtils getClock() {
        throw null;
    }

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
