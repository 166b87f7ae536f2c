package app.measurement;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import annotation.OnWorkerThread;
import bridge.EventMetadata;
import bridge.EventMetadataBuilder;
import bridge.FlagLoader;
import bridge.ParamBuilder;
import bridge.ParamFactory;
import com.google.android.gms.measurement.internal.zzas;
import com.google.android.gms.measurement.internal.zzau;
import com.google.android.gms.measurement.internal.zzp;
import app.common.internal.Preconditions;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import androidx.annotation.VisibleForTesting;

/**
 * Runs the per-event measurement pipeline on the worker thread. Components are checked with
 * checkComponent before each use.
 */
public final class AppMeasurementRuntime implements ServiceHost {

    public AdIdHelper appInfoStore;

    public AnalyticsDatabase database;

    public RuntimeClock clock;

    public DisabledScreenHelper appInfo;

    public AnalyticsLogger logger;

    /**
     * Reset to 0 whenever a raw event is stored.
     */
    @VisibleForTesting
    public long disableUploadTime;

    public String appId;

    public final EventSink eventSink = new ErrorEventListener(this);

    public final AppContext appContext;

    public final ServiceHelper serviceHelper;

    public final TaskExecutor taskExecutor;

    public final AppConfig appConfig;

    /**
     * Checks one incoming event against the app's limits, stores it as a raw event
     * together with the app's metadata, and schedules an upload.
     */
    @OnWorkerThread
    public final void processEvent(zzau event, zzp app) {
        // Fails fast unless app is non-null and has a non-empty OooOo00, which serves as the app
        // id throughout.
        Preconditions.checkNotNull(app);
        Preconditions.checkNotEmpty(app.OooOo00);
        long nanoTime = System.nanoTime();
        getBackend().checkOnWorkerThread();
        checkInitialized();
        String targetAppId = app.OooOo00;
        checkComponent(serviceHelper);
        // Events that ServiceHelper rejects are dropped before any app info is updated.
        if (!ServiceHelper.shouldProcess(event, app)) {
            return;
        }
        // When OooOoOO is false (the value later saved as measurement enabled), only app info is
        // updated, outside any transaction.
        if (app.OooOoOO) {
            AppConfig blockedConfig = appConfig;
            checkComponent(blockedConfig);
            if (blockedConfig.isEventBlocked(targetAppId, event.OooOo00)) {
                getLogger().warn()
                        .log("Dropping blocked event. appId", AppLogger.wrapAppId(targetAppId),
                        appContext.getLogFormatter().formatEventName(event.OooOo00));
                AppConfig appBlockedConfig = appConfig;
                checkComponent(appBlockedConfig);
                if (!appBlockedConfig.isAppBlocked(targetAppId)) {
                    AppConfig deprecatedConfig = appConfig;
                    checkComponent(deprecatedConfig);
                    if (!deprecatedConfig.isAppDeprecated(targetAppId)) {
                        // When the app itself is neither blocked nor deprecated, a blocked event
                        // yields an error event. A blocked "_err" yields none, so dropping an
                        // error event never produces another.
                        if (!"_err".equals(event.OooOo00)) {
                            getUtils().logErrorEvent(eventSink, targetAppId, 11, "_ev", event.OooOo00, 0);
                            return;
                        }
                        return;
                    }
                }
                AnalyticsDatabase analyticsDatabase = database;
                checkComponent(analyticsDatabase);
                AppMetadata blockedMetadata = analyticsDatabase.getAppMetadata(targetAppId);
                if (blockedMetadata != null) {
                    long max = Math.max(blockedMetadata.getLastConfigFetchTime(),
                            blockedMetadata.getLastFailedConfigFetchTime());
                    // The refresh age uses the later of the last successful and last failed fetch.
                    // abs() keeps a clock that moved backwards from suppressing the refresh
                    // forever.
                    long abs = Math.abs(getScheduler().now() - max);
                    getAppSettings();
                    if (abs > (Long) FlagDefinitions.BLOCKED_APP_CONFIG_REFRESH_INTERVAL.get(null)) {
                        getLogger().debug().log("Fetching config for blocked app");
                        fetchConfig(blockedMetadata);
                    }
                }
                return;
            }
            EventRecord record = EventRecord.fromEvent(event);
            // Param limits are applied before logging and storing, so everything below sees the
            // trimmed event.
            getUtils().applyParamLimits(record, getAppSettings().getEventParamLimit(targetAppId));
            zzau loggedEvent = record.toEvent();
            if (Log.isLoggable(getLogger().getLogTag(), 2)) {
                getLogger().verbose().log("Logging event", appContext.getLogFormatter().formatEvent(loggedEvent));
            }
            AnalyticsDatabase transactionDatabase = database;
            checkComponent(transactionDatabase);
            // Everything up to the finally runs in one transaction, which the finally always ends.
            // Early returns that call setTransactionSuccessful keep the writes made so far.
            transactionDatabase.beginTransaction();
            try {
                updateAppInfo(app);
                FlagLoader.ensureLoaded();
                // "_lair" is removed only when KEEP_LAIR_PROPERTY is off and REMOVE_LAIR_PROPERTY
                // is on.
                if (!getAppSettings().isEnabled(null, FlagDefinitions.KEEP_LAIR_PROPERTY)
                        && getAppSettings().isEnabled(null, FlagDefinitions.REMOVE_LAIR_PROPERTY)) {
                    AnalyticsDatabase lairDatabase = database;
                    checkComponent(lairDatabase);
                    lairDatabase.deleteUserAttribute(app.OooOo00, "_lair");
                }
                int purchaseFlag;
                if (!"ecommerce_purchase".equals(loggedEvent.OooOo00) && !"purchase".equals(loggedEvent.OooOo00)
                        && !"refund".equals(loggedEvent.OooOo00)) {
                    purchaseFlag = 0;
                } else {
                    purchaseFlag = 1;
                }
                // Revenue events add their value to the lifetime-value user property of their currency.
                currencyTracking: {
                    if (!"_iap".equals(loggedEvent.OooOo00)) {
                        if (purchaseFlag == 0) {
                            break currencyTracking;
                        }
                        purchaseFlag = 1;
                    }
                    String currency = loggedEvent.OooOo0.Oooo000("currency");
                    long amount;
                    if (purchaseFlag != 0) {
                        // Revenue is stored in millionths of the currency unit, so a value of 4.99
                        // becomes 4,990,000. A zero result falls back to the long read of "value",
                        // so 5 becomes 5,000,000.
                        double d = loggedEvent.OooOo0.OooOo0o("value") * 1E06;
                        if (d == 0.0) {
                            d = loggedEvent.OooOo0.OooOooO("value").longValue() * 1E06;
                        }
                        // The product must fit in a long before Math.round, which would otherwise
                        // clamp it. The event is dropped, but the transaction is still marked
                        // successful so the earlier writes stay.
                        if (!(d <= 9.223372036854776E18) || !(d >= -9.223372036854776E18)) {
                            getLogger().warn()
                                    .log("Data lost. Currency value is too big. appId", AppLogger.wrapAppId(targetAppId), d);
                            AnalyticsDatabase currencyDatabase = database;
                            checkComponent(currencyDatabase);
                            currencyDatabase.setTransactionSuccessful();
                            return;
                        }
                        amount = Math.round(d);
                        // Refunds subtract from the lifetime value.
                        if ("refund".equals(loggedEvent.OooOo00)) {
                            amount = -amount;
                        }
                    } else {
                        // "_iap" events add their "value" unscaled.
                        amount = loggedEvent.OooOo0.OooOooO("value");
                    }
                    if (!TextUtils.isEmpty(currency)) {
                        // Locale.US keeps upper-casing independent of the device locale. Only
                        // three plain letters, such as "usd" to "USD", give a property name, here
                        // "_ltv_USD".
                        String upperCurrency = currency.toUpperCase(Locale.US);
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
                            // An existing Long total is increased. Otherwise older currencies are
                            // pruned and the total starts at this amount.
                            if (existing != null && (existingValue = existing.value) instanceof Long) {
                                long longValue = (Long) existingValue;
                                attribute = new UserAttribute(targetAppId, loggedEvent.OooOo0O, propertyName,
                                        getScheduler().now(), longValue + amount);
                            } else {
                                AnalyticsDatabase pruneDatabase = database;
                                checkComponent(pruneDatabase);
                                int keepCount = getAppSettings().getInt(targetAppId, FlagDefinitions.MAX_CURRENCIES_TRACKED) - 1;
                                Preconditions.checkNotEmpty(targetAppId);
                                pruneDatabase.checkOnWorkerThread();
                                pruneDatabase.checkInitialized();
                                try {
                                    SQLiteDatabase sqLiteDatabase = pruneDatabase.getWritableDatabase();
                                    String[] args = new String[3];
                                    args[0] = targetAppId;
                                    args[1] = targetAppId;
                                    args[2] = String.valueOf(keepCount);
                                    // Only "_ltv_" properties are pruned. They are ordered newest
                                    // first, the first keepCount are skipped, and up to 10 older
                                    // ones are deleted. For example, with MAX_CURRENCIES_TRACKED
                                    // at 25, the 24 newest stay, so the new currency makes 25.
                                    sqLiteDatabase.execSQL("delete from user_attributes where app_id=? and name in (select name from user_attributes where app_id=? and name like '_ltv_%' order by set_timestamp desc limit ?,10);",
                                            args);
                                } catch (SQLiteException e) {
                                    pruneDatabase.appContext.getLogger().error()
                                            .log("Error pruning currencies. appId", AppLogger.wrapAppId(targetAppId), e);
                                }
                                attribute = new UserAttribute(targetAppId, loggedEvent.OooOo0O, propertyName,
                                        getScheduler().now(), amount);
                            }
                            AnalyticsDatabase attributeDatabase = database;
                            checkComponent(attributeDatabase);
                            // A false result means the property was not stored. It is logged and
                            // reported through an error event.
                            if (!attributeDatabase.upsertUserAttribute(attribute)) {
                                getLogger().error()
                                        .log("Too many unique user properties are set. Ignoring user property. appId",
                                        AppLogger.wrapAppId(targetAppId),
                                        appContext.getLogFormatter().formatUserPropertyName(attribute.name),
                                        attribute.value);
                                getUtils().logErrorEvent(eventSink, targetAppId, 9, null, null, 0);
                            }
                        }
                    }
                }
                boolean isPublic = MeasurementUtils.isPublicEvent(loggedEvent.OooOo00);
                boolean isError = "_err".equals(loggedEvent.OooOo00);
                getUtils();
                zzas params = loggedEvent.OooOo0;
                long arrayParamCount;
                if (params == null) {
                    arrayParamCount = 0L;
                } else {
                    BundleKeyIterator keys = new BundleKeyIterator(params);
                    arrayParamCount = 0L;
                    while (keys.hasNext()) {
                        Object paramValue = params.OooOooo(keys.next());
                        if (paramValue instanceof Parcelable[]) {
                            arrayParamCount += (long) ((Parcelable[]) paramValue).length;
                        }
                    }
                }
                // An event counts as itself plus one for each element of every Parcelable[] param.
                // An event with a three-item array param counts 4 toward the daily totals.
                long eventCount = arrayParamCount + 1L;
                AnalyticsDatabase counterDatabase = database;
                checkComponent(counterDatabase);
                Counters counters = counterDatabase.incrementDailyCounts(getDaysSinceInstall(), targetAppId, eventCount,
                        true, isPublic, false, isError, false);
                long eventsToday = counters.secondValue;
                getAppSettings();
                long eventsOverLimit = eventsToday - ((Integer) FlagDefinitions.MAX_EVENTS_PER_DAY.get(null)).intValue();
                if (eventsOverLimit > 0L) {
                    // While over the limit, the loss is logged at the 1st, 1001st, 2001st, and so
                    // on excess event rather than on every drop.
                    if (eventsOverLimit % 1000L == 1L) {
                        getLogger().error()
                                .log("Data loss. Too many events logged. appId, count", AppLogger.wrapAppId(targetAppId),
                                counters.secondValue);
                    }
                    AnalyticsDatabase limitDatabase = database;
                    checkComponent(limitDatabase);
                    // Over-limit events are not stored, but the counter increment and app info
                    // update are still committed.
                    limitDatabase.setTransactionSuccessful();
                    return;
                }
                if (isPublic) {
                    long publicEventsToday = counters.firstValue;
                    getAppSettings();
                    long publicOverLimit = publicEventsToday
                            - ((Integer) FlagDefinitions.MAX_PUBLIC_EVENTS_PER_DAY.get(null)).intValue();
                    if (publicOverLimit > 0L) {
                        if (publicOverLimit % 1000L == 1L) {
                            getLogger().error()
                                    .log("Data loss. Too many public events logged. appId, count",
                                    AppLogger.wrapAppId(targetAppId), counters.firstValue);
                        }
                        // Unlike the total-limit path, exceeding the public limit also emits an
                        // error event naming the dropped event.
                        getUtils().logErrorEvent(eventSink, targetAppId, 16, "_ev", loggedEvent.OooOo00, 0);
                        AnalyticsDatabase limitDatabase = database;
                        checkComponent(limitDatabase);
                        limitDatabase.setTransactionSuccessful();
                        return;
                    }
                }
                if (isError) {
                    long errorsOverLimit = counters.fourthValue
                            - Math.max(0, Math.min(1000000, getAppSettings().getInt(app.OooOo00, FlagDefinitions.MAX_ERROR_EVENTS_PER_DAY)));
                    if (errorsOverLimit > 0L) {
                        // Only the first excess error event is logged. The limit is clamped to
                        // 0..1,000,000.
                        if (errorsOverLimit == 1L) {
                            getLogger().error()
                                    .log("Too many error events logged. appId, count", AppLogger.wrapAppId(targetAppId),
                                    counters.fourthValue);
                        }
                        AnalyticsDatabase limitDatabase = database;
                        checkComponent(limitDatabase);
                        limitDatabase.setTransactionSuccessful();
                        return;
                    }
                }
                Bundle bundle = loggedEvent.OooOo0.OooOO0O();
                getUtils().putBundleValue(bundle, "_o", loggedEvent.OooOo0O);
                // Debug apps mark every event with "_dbg" and "_r", which also makes it realtime
                // below.
                if (getUtils().isDebugApp(targetAppId)) {
                    MeasurementUtils utils = getUtils();
                    Long one = 1L;
                    utils.putBundleValue(bundle, "_dbg", one);
                    getUtils().putBundleValue(bundle, "_r", one);
                }
                // Session-start events carry the current "_sno" user property, but only when it is
                // stored as a Long.
                if ("_s".equals(loggedEvent.OooOo00)) {
                    AnalyticsDatabase sessionDatabase = database;
                    checkComponent(sessionDatabase);
                    UserAttribute sessionNumber = sessionDatabase.getUserAttribute(app.OooOo00, "_sno");
                    if (sessionNumber != null && sessionNumber.value instanceof Long) {
                        getUtils().putBundleValue(bundle, "_sno", sessionNumber.value);
                    }
                }
                AnalyticsDatabase deleteDatabase = database;
                checkComponent(deleteDatabase);
                Preconditions.checkNotEmpty(targetAppId);
                deleteDatabase.checkOnWorkerThread();
                deleteDatabase.checkInitialized();
                long deletedCount;
                try {
                    // The newest rows by rowid are kept, up to the per-app cap clamped to
                    // 0..1,000,000, and every older row for the app is deleted; "limit -1" means
                    // no row limit in SQLite. For example, with a cap of 100,000 and 100,004
                    // stored rows, the 4 oldest go. The trim runs before this event is inserted,
                    // so the table can briefly hold one row over the cap.
                    deletedCount = deleteDatabase.getWritableDatabase()
                            .delete("raw_events",
                            "rowid in (select rowid from raw_events where app_id=? order by rowid desc limit -1 offset ?)",
                            new String[]{targetAppId,
                            String.valueOf(Math.max(0,
                            Math.min(1000000, deleteDatabase.appContext.getConfig().getInt(targetAppId, FlagDefinitions.MAX_STORED_EVENTS_PER_APP))))});
                } catch (SQLiteException e) {
                    deleteDatabase.appContext.getLogger().error()
                            .log("Error deleting over the limit events. appId", AppLogger.wrapAppId(targetAppId), e);
                    deletedCount = 0L;
                }
                if (deletedCount > 0L) {
                    getLogger().warn()
                            .log("Data lost. Too many events stored on disk, deleted. appId", AppLogger.wrapAppId(targetAppId),
                            deletedCount);
                }
                EventPayload payload = new EventPayload(appContext, loggedEvent.OooOo0O, targetAppId, loggedEvent.OooOo00,
                        loggedEvent.OooOo0o, 0L, bundle);
                AnalyticsDatabase aggregateDatabase = database;
                checkComponent(aggregateDatabase);
                CacheMetadata aggregates = aggregateDatabase.getEventAggregates(targetAppId, payload.name);
                CacheMetadata updatedAggregates;
                if (aggregates == null) {
                    AnalyticsDatabase nameDatabase = database;
                    checkComponent(nameDatabase);
                    // A new event name is refused only for public events once the app has reached
                    // its name limit. Non-public events always get aggregates. This return does
                    // not call setTransactionSuccessful before the finally ends the transaction.
                    if (nameDatabase.countEventNames(targetAppId) >= getAppSettings().getMaxEventNames(targetAppId) && isPublic) {
                        getLogger().error()
                                .log("Too many event names used, ignoring event. appId, name, supported count",
                                AppLogger.wrapAppId(targetAppId), appContext.getLogFormatter().formatEventName(payload.name),
                                getAppSettings().getMaxEventNames(targetAppId));
                        getUtils().logErrorEvent(eventSink, targetAppId, 8, null, null, 0);
                        return;
                    }
                    updatedAggregates = new CacheMetadata(targetAppId, payload.name, 0L, 0L, 0L, payload.timestamp, 0L,
                            null, null, null, null);
                } else {
                    // For a known name, the payload is rebuilt from the last stored timestamp, and
                    // the aggregates move to the payload's timestamp.
                    payload = payload.withPreviousTimestamp(appContext, aggregates.lastEventTimestamp);
                    updatedAggregates = aggregates.withTimestamp(payload.timestamp);
                }
                AnalyticsDatabase saveAggregateDatabase = database;
                checkComponent(saveAggregateDatabase);
                saveAggregateDatabase.saveEventAggregates(updatedAggregates);
                getBackend().checkOnWorkerThread();
                checkInitialized();
                Preconditions.checkNotNull(payload);
                Preconditions.checkNotNull(app);
                Preconditions.checkNotEmpty(payload.appId);
                Preconditions.checkArgument(payload.appId.equals(app.OooOo00));
                EventMetadataBuilder metadataBuilder = EventMetadata.newBuilder();
                metadataBuilder.setProtocolVersion(1);
                metadataBuilder.setPlatform("android");
                if (!TextUtils.isEmpty(app.OooOo00)) {
                    metadataBuilder.setAppId(app.OooOo00);
                }
                if (!TextUtils.isEmpty(app.OooOo0o)) {
                    metadataBuilder.setAppStore(app.OooOo0o);
                }
                if (!TextUtils.isEmpty(app.OooOo0O)) {
                    metadataBuilder.setAppVersion(app.OooOo0O);
                }
                long versionCode = app.OooOoo;
                // Integer.MIN_VALUE marks an unset version code, which is left out of the
                // metadata.
                if (versionCode != -2147483648L) {
                    metadataBuilder.setAppVersionCode((int) versionCode);
                }
                metadataBuilder.setGmpVersion(app.OooOo);
                if (!TextUtils.isEmpty(app.OooOo0)) {
                    metadataBuilder.setAdMobAppId(app.OooOo0);
                }
                metadataBuilder.setConsentSignals(getConsentSettings(Preconditions.checkNotNull(app.OooOo00))
                        .merge(ConsentSettings.parse(app.Oooo0oo))
                        .toConsentString());
                if (TextUtils.isEmpty(metadataBuilder.getMeasurementSource()) && !TextUtils.isEmpty(app.Oooo0O0)) {
                    metadataBuilder.setMeasurementSource(app.Oooo0O0);
                }
                long devCertHash = app.OooOoO0;
                if (devCertHash != 0L) {
                    metadataBuilder.setDevCertHash(devCertHash);
                }
                metadataBuilder.setDeferredAnalyticsCollection(app.Oooo0o0);
                ServiceHelper helper = serviceHelper;
                checkComponent(helper);
                Map flagOverrides = FlagDefinitions.readFlagOverrides(helper.runtime.appContext.getAndroidContext());
                List experimentIds;
                if (flagOverrides != null && flagOverrides.size() != 0) {
                    experimentIds = new ArrayList<>();
                    int maxExperimentIds = (Integer) FlagDefinitions.MAX_EXPERIMENT_IDS.get(null);
                    // Only "measurement.id." keys with non-zero integer values count. Unparsable
                    // values are logged and skipped. The loop stops once MAX_EXPERIMENT_IDS ids
                    // are collected, so the list never exceeds that size.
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
                            helper.appContext.getLogger().warn().log("Too many experiment IDs. Number of IDs", experimentIds.size());
                        } catch (NumberFormatException e) {
                            helper.appContext.getLogger().warn().log("Experiment ID NumberFormatException", e);
                            continue;
                        }
                        break;
                    }
                    // An empty list becomes null, so no experiment ids are added.
                    if (experimentIds.size() == 0) {
                        experimentIds = null;
                    }
                } else {
                    experimentIds = null;
                }
                if (experimentIds != null) {
                    metadataBuilder.addAllExperimentIds(experimentIds);
                }
                ConsentSettings consent = getConsentSettings(Preconditions.checkNotNull(app.OooOo00))
                        .merge(ConsentSettings.parse(app.Oooo0oo));
                ConsentType adStorage = ConsentType.AD_STORAGE;
                if (consent.isGranted(adStorage)) {
                    Pair pair = appInfoStore.getAdIdInfo(app.OooOo00, consent);
                    // The resettable id is sent only with AD_STORAGE granted, a non-empty id and
                    // Oooo00o set. Limited ad tracking is sent only when known.
                    if (!TextUtils.isEmpty((CharSequence) pair.first) && app.Oooo00o) {
                        metadataBuilder.setResettableDeviceId((String) pair.first);
                        Object second = pair.second;
                        if (second != null) {
                            metadataBuilder.setLimitedAdTracking((Boolean) second);
                        }
                    }
                }
                appContext.getDeviceInfo().checkInitialized();
                metadataBuilder.setDeviceModel(Build.MODEL);
                appContext.getDeviceInfo().checkInitialized();
                metadataBuilder.setOsVersion(Build.VERSION.RELEASE);
                metadataBuilder.setTimezoneOffsetMinutes((int) appContext.getDeviceInfo().getTimezoneOffsetMinutes());
                metadataBuilder.setUserDefaultLanguage(appContext.getDeviceInfo().getLocaleTag());
                MeasurementConfig settings = getAppSettings();
                Flag configVersionFlag = FlagDefinitions.OMIT_CONFIG_VERSION;
                // OMIT_CONFIG_VERSION, when enabled, keeps the config version out of both the
                // event metadata and new app metadata.
                if (!settings.isEnabled(null, configVersionFlag)) {
                    metadataBuilder.setConfigVersion(app.OooOooo);
                }
                if (appContext.isRunningInService()) {
                    metadataBuilder.getAppId();
                    if (!TextUtils.isEmpty(null)) {
                        metadataBuilder.setInstanceIdOverride(null);
                    }
                }
                AnalyticsDatabase metadataDatabase = database;
                checkComponent(metadataDatabase);
                AppMetadata appMetadata = metadataDatabase.getAppMetadata(app.OooOo00);
                // First event for the app: metadata starts with bundle index and timestamps at
                // zero, and is saved before the user properties are read.
                if (appMetadata == null) {
                    appMetadata = new AppMetadata(appContext, app.OooOo00);
                    appMetadata.setAppInstanceId(generateAppInstanceId(consent));
                    appMetadata.setGmpAppId(app.OooOooO);
                    appMetadata.setAdMobAppId(app.OooOo0);
                    if (consent.isGranted(adStorage)) {
                        appMetadata.setResettableDeviceId(appInfoStore.getResettableDeviceId(app.OooOo00));
                    }
                    appMetadata.setLastBundleIndex(0L);
                    appMetadata.setLastBundleStartTimestamp(0L);
                    appMetadata.setLastBundleEndTimestamp(0L);
                    appMetadata.setAppVersion(app.OooOo0O);
                    appMetadata.setAppVersionCode(app.OooOoo);
                    appMetadata.setAppStore(app.OooOo0o);
                    appMetadata.setGmpVersion(app.OooOo);
                    appMetadata.setDevCertHash(app.OooOoO0);
                    appMetadata.setMeasurementEnabled(app.OooOoOO);
                    if (!getAppSettings().isEnabled(null, configVersionFlag)) {
                        appMetadata.setConfigVersion(app.OooOooo);
                    }
                    appMetadata.setDeferredAnalyticsCollection(app.Oooo0o0);
                    AnalyticsDatabase newMetadataDatabase = database;
                    checkComponent(newMetadataDatabase);
                    newMetadataDatabase.saveAppMetadata(appMetadata);
                }
                // The app instance id is sent only while ANALYTICS_STORAGE is granted, even though
                // a new AppMetadata always stores one.
                if (consent.isGranted(ConsentType.ANALYTICS_STORAGE) && !TextUtils.isEmpty(appMetadata.getAppInstanceId())) {
                    metadataBuilder.setAppInstanceId(Preconditions.checkNotNull(appMetadata.getAppInstanceId()));
                }
                if (!TextUtils.isEmpty(appMetadata.getFirebaseInstanceId())) {
                    metadataBuilder.setFirebaseInstanceId(Preconditions.checkNotNull(appMetadata.getFirebaseInstanceId()));
                }
                AnalyticsDatabase attributesDatabase = database;
                checkComponent(attributesDatabase);
                List userAttributes = attributesDatabase.getUserAttributes(app.OooOo00);
                // Every stored user attribute for the app is attached to the metadata with its set
                // timestamp.
                for (int index = 0; index < userAttributes.size(); index++) {
                    ParamBuilder propertyBuilder = ParamFactory.newBuilder();
                    propertyBuilder.setName(((UserAttribute) userAttributes.get(index)).name);
                    propertyBuilder.setSetTimestamp(((UserAttribute) userAttributes.get(index)).setTimestamp);
                    ServiceHelper propertyHelper = serviceHelper;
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
                        EventMetadata metadataMessage = (EventMetadata) metadataBuilder.build();
                        rawMetadataDatabase.checkOnWorkerThread();
                        rawMetadataDatabase.checkInitialized();
                        Preconditions.checkNotNull(metadataMessage);
                        Preconditions.checkNotEmpty(metadataMessage.getAppId());
                        byte[] metadataBytes = metadataMessage.toByteArray();
                        ServiceHelper fingerprintHelper = rawMetadataDatabase.runtime.serviceHelper;
                        checkComponent(fingerprintHelper);
                        // Events refer to their metadata by this fingerprint of the serialized
                        // bytes. Conflict mode 4 is SQLiteDatabase.CONFLICT_IGNORE, so identical
                        // metadata shared by many events is stored once.
                        fingerprint = fingerprintHelper.computeFingerprint(metadataBytes);
                        ContentValues metadataValues = new ContentValues();
                        metadataValues.put("app_id", metadataMessage.getAppId());
                        metadataValues.put("metadata_fingerprint", Long.valueOf(fingerprint));
                        metadataValues.put("metadata", metadataBytes);
                        try {
                            rawMetadataDatabase.getWritableDatabase().insertWithOnConflict("raw_events_metadata", null, metadataValues, 4);
                        } catch (SQLiteException e) {
                            rawMetadataDatabase.appContext.getLogger().error()
                                    .log("Error storing raw event metadata. appId", AppLogger.wrapAppId(metadataMessage.getAppId()),
                                    e);
                            // Rethrowing lets the SQLiteException leave processEvent. The finally
                            // still ends the transaction without marking it successful.
                            throw e;
                        }
                    } catch (IOException e) {
                        getLogger().error()
                                .log("Data loss. Failed to insert raw event metadata. appId",
                                AppLogger.wrapAppId(metadataBuilder.getAppId()), e);
                        // Without stored metadata the raw event is skipped, but the rest of the
                        // transaction is still committed below.
                        break storeEvent;
                    }
                    AnalyticsDatabase eventDatabase = database;
                    checkComponent(eventDatabase);
                    zzas payloadParams = payload.params;
                    BundleKeyIterator paramKeys = new BundleKeyIterator(payloadParams);
                    // This loop runs a single insert; every path ends in break.
                    while (true) {
                        int realtime;
                        // An "_r" param makes the event realtime. This is the param added for
                        // debug apps above.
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
                            // Otherwise the event is realtime only if config marks its name
                            // realtime and today's realtime count is still under
                            // MAX_REALTIME_EVENTS_PER_DAY.
                            if (!isRealtimeEvent || dailyCounts.fifthValue >= getAppSettings().getInt(payload.appId, FlagDefinitions.MAX_REALTIME_EVENTS_PER_DAY)) {
                                realtime = 0;
                            } else {
                                realtime = 1;
                            }
                        }
                        eventDatabase.checkOnWorkerThread();
                        eventDatabase.checkInitialized();
                        Preconditions.checkNotNull(payload);
                        Preconditions.checkNotEmpty(payload.appId);
                        ServiceHelper eventHelper = eventDatabase.runtime.serviceHelper;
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
                            // insert returns -1 on failure without throwing. Both failure paths
                            // skip the reset below and still commit.
                            if (eventDatabase.getWritableDatabase().insert("raw_events", null, eventValues) == -1L) {
                                eventDatabase.appContext.getLogger().error()
                                        .log("Failed to insert raw event (got -1). appId",
                                        AppLogger.wrapAppId(payload.appId));
                                break;
                            }
                        } catch (SQLiteException e) {
                            eventDatabase.appContext.getLogger().error()
                                    .log("Error storing raw event. appId", AppLogger.wrapAppId(payload.appId), e);
                            break;
                        }
                        // disableUploadTime is reset only after a raw event row is written.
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
            // This is reached only when processing gets past the transaction. Every early return
            // inside the try skips scheduling the upload.
            scheduleUpload();
            getLogger().verbose()
                    .log("Background event processing time, ms",
                    (System.nanoTime() - nanoTime + 500000L) / 1000000L);
            return;
        }
        updateAppInfo(app);
    }

}
