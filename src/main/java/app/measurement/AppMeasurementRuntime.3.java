package app.measurement;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.measurement.internal.zzab;
import com.google.android.gms.measurement.internal.zzas;
import com.google.android.gms.measurement.internal.zzau;
import com.google.android.gms.measurement.internal.zzks;
import com.google.android.gms.measurement.internal.zzp;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import androidx.annotation.WorkerThread;
import app.common.internal.Preconditions;
import app.measurement.bridge.BridgeHelper;
import androidx.annotation.VisibleForTesting;

public final class AppMeasurementRuntime implements ServiceHost {
    public AdIdHelper appInfoStore;
    public AnalyticsDatabase database;
    public ServiceHelper bundleUtils;
    public TaskExecutor connectivity;
    public List pendingEvents;
    public boolean initialized;
    public List pendingUploads;
    public boolean configFetchInProgress;
    public boolean uploadInProgress;
    public FileLock storageLock;
    public FileChannel storageChannel;
    public List failedEvents;
    public String currentScreenName;
    public ConditionalProperty currentScreenProperty;
    public final AnalyticsGateway listener = new RuntimeGateway(this);
    public final MeasurementFlags measurement;
    public long lastEventTime;
    public final DeliveryManager deliveryThreadManager;
    public final RateLimiter tokenBucket;
    public final Map consentSettings;

    @WorkerThread
    public final void clearConditionalUserProperty(zzab prop, zzp app) {
        // The argument checks run before the thread and init checks, so malformed input throws
        // before any state is read or written.
        Preconditions.checkNotNull(prop);
        Preconditions.checkNotEmpty(prop.OooOo00);
        Preconditions.checkNotNull(prop.OooOo0O);
        Preconditions.checkNotEmpty(prop.OooOo0O.OooOo0);
        getScheduler().checkOnWorkerThread();
        checkInitialized();
        // Without the required identifiers nothing is changed at all. If app.OooOoOO is false,
        // only the app info is refreshed and the property stays in place.
        if (!hasRequiredIdentifiers(app)) {
            return;
        }
        if (!app.OooOoOO) {
            updateAppInfo(app);
            return;
        }
        checkComponent(database);
        // Everything below is one transaction. A missing property still reaches
        // setTransactionSuccessful, so the app info update commits. An exception ends the
        // transaction without that call, so the whole block is rolled back.
        database.beginTransaction();
        try {
            updateAppInfo(app);
            String appId = Preconditions.checkNotNull(prop.OooOo00);
            checkComponent(database);
            zzab existing = database.loadConditionalProperty(appId, prop.OooOo0O.OooOo0);
            if (existing != null) {
                getLogger().info().log("Removing conditional user property", prop.OooOo00, measurement.formatter().format(prop.OooOo0O.OooOo0));
                checkComponent(database);
                database.deleteConditionalProperty(appId, prop.OooOo0O.OooOo0);
                // The user property is deleted only when the stored copy has OooOo set. An entry
                // with OooOo unset only ever lives as a conditional property.
                if (existing.OooOo) {
                    checkComponent(database);
                    database.deleteUserProperty(appId, prop.OooOo0O.OooOo0);
                }

                zzau expiredEvent = prop.OooOooO;
                if (expiredEvent != null) {
                    zzas eventParams = expiredEvent.OooOo0;
                    Bundle bundle = eventParams != null ? eventParams.OooOO0O() : null;
                    // The event is built with the origin from the stored copy, not the caller's,
                    // and is logged inside the same transaction.
                    logEvent(Preconditions.checkNotNull(getSecureRandom()
                            .buildEvent(appId, Preconditions.checkNotNull(prop.OooOooO).OooOo00, bundle, existing.OooOo0,
                            prop.OooOooO.OooOo0o, true, true)), app);
                }
            } else {
                getLogger().warning()
                        .log("Conditional user property doesn't exist", AppLogger.sanitize(prop.OooOo00), measurement.formatter().format(prop.OooOo0O.OooOo0));
            }

            checkComponent(database);
            database.setTransactionSuccessful();
        } finally {
            checkComponent(database);
            database.endTransaction();
        }
    }

    @WorkerThread
    public final void dispatchConditionalProperty(zzab prop) {
        // If no metadata can be built for the id, the property is dropped without any log.
        zzp app = buildAppMetadata(Preconditions.checkNotNull(prop.OooOo00));
        if (app != null) {
            addConditionalProperty(prop, app);
        }
    }

    @WorkerThread
    @VisibleForTesting
    public final void resetAnalyticsData(zzp app) {
        // The pending uploads are copied before the rows are deleted, so they survive the reset.
        if (pendingUploads != null) {
            failedEvents = new ArrayList<>();
            failedEvents.addAll(pendingUploads);
        }

        checkComponent(database);
        String appId = Preconditions.checkNotNull(app.OooOo00);
        Preconditions.checkNotEmpty(appId);
        database.ensureOpen();
        database.checkWritable();
        // The deletes run one after another with no transaction around them. An SQLiteException
        // stops the remaining deletes, and rows already deleted stay deleted.
        try {
            SQLiteDatabase writableDatabase = database.getWritableDatabase();
            String[] args = {appId};
            // This is the total row count across all ten tables; for example 1 apps row + 3 events
            // rows = 4. It is logged only when positive.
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
                    .log("Error resetting analytics data. appId, error", AppLogger.sanitize(appId), e);
        }
        // The reset always runs; only the launch handling depends on app.OooOoOO.
        if (app.OooOoOO) {
            handleAppLaunch(app);
        }
    }

    @WorkerThread
    public final void removeUserProperty(zzks userProperty, zzp app) {
        getScheduler().checkOnWorkerThread();
        checkInitialized();
        if (!hasRequiredIdentifiers(app)) {
            return;
        }
        if (!app.OooOoOO) {
            updateAppInfo(app);
            return;
        }
        // _npa is a special user property that disables/enables personalized ads,
        // so when the client removes it and the manifest flag has a value,
        // that value is set instead of removing the property.
        if ("_npa".equals(userProperty.OooOo0) && app.Oooo0OO != null) {
            getLogger().info().log("Falling back to manifest metadata value for ad personalization");
            zzks manifestValue = new zzks("_npa", getClock().currentTimeMillis(),
                    Long.valueOf(true != app.Oooo0OO.booleanValue() ? 0L : 1L), "auto");
            setUserProperty(manifestValue, app);
            return;
        }

        getLogger().info().log("Removing user property", measurement.formatter().format(userProperty.OooOo0));
        checkComponent(database);
        database.beginTransaction();
        try {
            updateAppInfo(app);
            BridgeHelper.initialize();
            // When both flags are on, clearing "_id" also removes "_lair" in the same transaction.
            if (measurement.config().getBooleanFlag(null, FlagDefinitions.adidZeroService)
                    && measurement.config().getBooleanFlag(null, FlagDefinitions.adidZeroRemoveLairIfUseridCleared)
                    && "_id".equals(userProperty.OooOo0)) {
                checkComponent(database);
                database.deleteUserProperty(Preconditions.checkNotNull(app.OooOo00), "_lair");
            }
            checkComponent(database);
            database.deleteUserProperty(Preconditions.checkNotNull(app.OooOo00), userProperty.OooOo0);
            checkComponent(database);
            database.setTransactionSuccessful();
            getLogger().info()
                    .log("User property removed", measurement.formatter().format(userProperty.OooOo0));
        } finally {
            checkComponent(database);
            database.endTransaction();
        }
    }

    @WorkerThread
    public final void setCurrentScreen(String screenName, ConditionalProperty property) {
        getScheduler().checkOnWorkerThread();
        String current = currentScreenName;
        // A different name without a property does not replace the current one.
        if (current != null && !current.equals(screenName) && property == null) {
            return;
        }
        currentScreenName = screenName;
        currentScreenProperty = property;
    }

    @WorkerThread
    public final void initializeAppStartup() {
        getScheduler().checkOnWorkerThread();
        checkComponent(database);
        database.resetAll();
        // The install time is written only while it is still 0, so later startups never move it.
        if (appInfoStore.installTimeStore.getValue() == 0L) {
            appInfoStore.installTimeStore.setValue(getClock().currentTimeMillis());
        }
        scheduleUpload();
    }

    @WorkerThread
    public final void setConsentSetting(String appId, ConsentSettings settings) {
        getScheduler().checkOnWorkerThread();
        checkInitialized();
        // The in-memory map is updated before the write and keeps the new settings even if the
        // insert fails or throws.
        consentSettings.put(appId, settings);
        checkComponent(database);
        Preconditions.checkNotNull(appId);
        Preconditions.checkNotNull(settings);
        database.ensureOpen();
        database.checkWritable();
        ContentValues values = new ContentValues();
        values.put("app_id", appId);
        values.put("consent_state", settings.toPolicyString());
        try {
            SQLiteDatabase writableDatabase = database.getWritableDatabase();
            String table = "consent_settings";
            // Conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE, so an existing row for the
            // same key is replaced rather than rejected. Failure shows up as -1 or as an
            // exception; both are only logged.
            long rowId = writableDatabase.insertWithOnConflict(table, null, values, 5);
            if (rowId == -1L) {
                database.runtime.getLogger()
                        .error()
                        .log("Failed to insert/update consent setting (got -1). appId",
                                AppLogger.sanitize(appId));
            }
        } catch (SQLiteException e) {
            database.runtime.getLogger()
                    .error()
                    .log("Error storing consent setting. appId, error", AppLogger.sanitize(appId), e);
        }
    }

    @WorkerThread
    public final void addConditionalProperty(
            zzab prop,
            zzp app
    ) {
        Preconditions.checkNotNull(prop);
        Preconditions.checkNotEmpty(prop.OooOo00);
        Preconditions.checkNotNull(prop.OooOo0);
        Preconditions.checkNotNull(prop.OooOo0O);
        Preconditions.checkNotEmpty(prop.OooOo0O.OooOo0);
        getScheduler().checkOnWorkerThread();
        checkInitialized();
        if (!hasRequiredIdentifiers(app)) {
            return;
        } else if (!app.OooOoOO) {
            updateAppInfo(app);
            return;
        } else {
            // Changes go to a copy, so the caller's object is never modified. OooOo starts false
            // and is set again only by the branches below.
            zzab prop2 = new zzab(prop);
            boolean dirty = false;
            prop2.OooOo = false;
            checkComponent(database);
            database.beginTransaction();
            try {
                checkComponent(database);
                zzab existing = database.loadConditionalProperty(
                        Preconditions.checkNotNull(prop2.OooOo00),
                        prop2.OooOo0O.OooOo0
                );
                // A differing origin is only logged; the update still goes ahead.
                if (existing != null && !existing.OooOo0.equals(prop2.OooOo0)) {
                    getLogger().warning()
                            .log(
                                    "Updating a conditional user property with different origin. name, origin, origin (from DB)",
                                    measurement.formatter().format(prop2.OooOo0O.OooOo0), prop2.OooOo0, existing.OooOo0
                            );
                }

                // An already active stored property keeps its stored fields and only takes the new
                // value. It is not marked dirty, so no event is logged again.
                if (existing != null && existing.OooOo) {
                    prop2.OooOo0 = existing.OooOo0;
                    prop2.OooOo0o = existing.OooOo0o;
                    prop2.OooOoOO = existing.OooOoOO;
                    prop2.OooOoO0 = existing.OooOoO0;
                    prop2.OooOoo0 = existing.OooOoo0;
                    prop2.OooOo = true;
                    prop2.OooOo0O = new zzks(
                            prop2.OooOo0O.OooOo0,
                            existing.OooOo0O.OooOo0O,
                            prop2.OooOo0O.OooO0oO(),
                            existing.OooOo0O.OooOoO0
                    );
                } else if (TextUtils.isEmpty(prop2.OooOoO0)) {
                    prop2.OooOo0O = new zzks(
                            prop2.OooOo0O.OooOo0,
                            prop2.OooOo0o,
                            prop2.OooOo0O.OooO0oO(),
                            prop2.OooOo0O.OooOoO0
                    );
                    prop2.OooOo = true;
                    dirty = true;
                }

                if (prop2.OooOo) {
                    zzks value = prop2.OooOo0O;
                    UserPropertyRecord unique = new UserPropertyRecord(
                            Preconditions.checkNotNull(prop2.OooOo00),
                            prop2.OooOo0,
                            value.OooOo0,
                            value.OooOo0O,
                            Preconditions.checkNotNull(value.OooO0oO())
                    );

                    checkComponent(database);
                    // A false result is only logged. The conditional property is still stored and
                    // the transaction still commits.
                    if (database.insertUserProperty(unique)) {
                        getLogger().info().log("User property updated immediately", prop2.OooOo00, measurement.formatter().format(unique.name), unique.value);
                    } else {
                        getLogger().error().log("(2)Too many active user properties, ignoring", AppLogger.sanitize(prop2.OooOo00), measurement.formatter().format(unique.name), unique.value);
                    }

                    if (dirty && prop2.OooOoo0 != null) {
                        zzau event = prop2.OooOoo0;
                        long timestamp = prop2.OooOo0o;
                        zzau eventCopy = new zzau(event, timestamp);

                        logEvent(eventCopy, app);
                    }
                }

                checkComponent(database);
                if (database.insertConditionalProperty(prop2)) {
                    getLogger().info()
                            .log("Conditional property added", prop2.OooOo00, measurement.formatter().format(prop2.OooOo0O.OooOo0), prop2.OooOo0O.OooO0oO());
                } else {
                    getLogger().error()
                            .log("Too many conditional properties, ignoring", AppLogger.sanitize(prop2.OooOo00), measurement.formatter().format(prop2.OooOo0O.OooOo0), prop2.OooOo0O.OooO0oO());
                }

                checkComponent(database);
                database.setTransactionSuccessful();
            } finally {
                checkComponent(database);
                database.endTransaction();
            }
        }
    }

    @WorkerThread
    public final void setUserProperty(zzks userProperty, zzp app) {
        getScheduler().checkOnWorkerThread();
        checkInitialized();
        if (!hasRequiredIdentifiers(app)) {
            return;
        }
        if (!app.OooOoOO) {
            updateAppInfo(app);

            return;
        }
        int status = getSecureRandom().checkUserPropertyName(userProperty.OooOo0);
        if (status != 0) {
            ScreenUtils secureRandom = getSecureRandom();
            String userPropertyName = userProperty.OooOo0;
            getAppSettings();
            // The name is cut to 24 characters for the error parameter, while the reported length
            // is that of the full name; a null name reports 0.
            String truncatedName = secureRandom.ensureLength(userPropertyName, 24, true);
            getSecureRandom().recordEventError(listener, app.OooOo00, status,
                    "_ev", truncatedName, (userPropertyName != null) ? userPropertyName.length() : 0);
            return;
        }

        status = getSecureRandom().checkUserPropertyValue(userProperty.OooOo0, userProperty.OooO0oO());
        if (status != 0) {
            ScreenUtils secureRandom = getSecureRandom();
            String userPropertyName = userProperty.OooOo0;
            getAppSettings();
            String truncatedName = secureRandom.ensureLength(userPropertyName, 24, true);
            Object value = userProperty.OooO0oO();
            getSecureRandom().recordEventError(listener, app.OooOo00, status,
                    "_ev", truncatedName, (value != null) && ((value instanceof String) || (value instanceof CharSequence)) ? value.toString().length() : 0);
            return;
        }

        Object value = getSecureRandom().sanitizeValue(userProperty.OooOo0, userProperty.OooO0oO());
        // A value that sanitizes to null is dropped without an error.
        if (value == null) {
            return;
        }

        // Setting "_sid" first stores "_sno" as the previous number + 1; for example a stored 4
        // becomes 5. That write uses its own transaction, so it stays even if storing "_sid" below
        // fails. The recursive call is for "_sno", so it does not come back here.
        if ("_sid".equals(userProperty.OooOo0)) {
            long timestamp = userProperty.OooOo0O;
            long previousSessionNo = 0L;
            String origin = userProperty.OooOoO0;
            String appId = Preconditions.checkNotNull(app.OooOo00);

            checkComponent(database);
            UserPropertyRecord psParam = database.loadUserProperty(appId, "_sno");
            if (psParam != null && (psParam.value instanceof Long)) {
                previousSessionNo = (Long) psParam.value;
            } else {
                if (psParam != null) {
                    getLogger().warning()
                            .log("Retrieved last session number from database does not contain a valid (long) value", psParam.value);
                }

                // If "_sno" is missing or not a Long, the last "_s" event's cliTime is used
                // instead. With neither present the new number is 1.
                checkComponent(database);
                EventStats lastEvent = database.loadLastEventMetadata(appId, "_s");
                if (lastEvent != null) {
                    previousSessionNo = lastEvent.cliTime;
                    getLogger().debug().log("Backfill the session number. Last used session number", previousSessionNo);
                }
            }

            setUserProperty(
                    new zzks(
                            "_sno",
                            timestamp,
                            (previousSessionNo + 1),
                            origin
                    ),
                    app
            );
        }

        UserPropertyRecord eventAttribute = new UserPropertyRecord(
                Preconditions.checkNotNull(app.OooOo00),
                Preconditions.checkNotNull(userProperty.OooOoO0),
                userProperty.OooOo0,
                userProperty.OooOo0O,
                value
        );

        getLogger().debug()
                .log("Setting user property", measurement.formatter().format(eventAttribute.name), value);

        checkComponent(database);
        database.beginTransaction();
        try {
            BridgeHelper.initialize();

            if (measurement.config().getBooleanFlag(null, FlagDefinitions.adidZeroService) && "_id".equals(eventAttribute.name)) {
                // With the change-only flag, "_lair" is deleted only when a stored "_id" exists
                // and differs from the new value. Without that flag, every "_id" write deletes it.
                if (measurement.config()
                        .getBooleanFlag(null, FlagDefinitions.adidZeroRemoveLairOnIdValueChangeOnly)) {
                    checkComponent(database);
                    UserPropertyRecord currentIdUserProperty = database.loadUserProperty(app.OooOo00, "_id");
                    if (currentIdUserProperty != null && !eventAttribute.value.equals(currentIdUserProperty.value)) {
                        checkComponent(database);
                        database.deleteUserProperty(app.OooOo00, "_lair");
                    }
                } else {
                    checkComponent(database);
                    database.deleteUserProperty(app.OooOo00, "_lair");
                }
            }

            updateAppInfo(app);
            checkComponent(database);
            boolean success = database.insertUserProperty(eventAttribute);
            checkComponent(database);
            // The commit happens even if the insert was refused, so the app info update and any
            // "_lair" deletion persist. A refusal is reported as error 9 with no parameter.
            database.setTransactionSuccessful();

            if (!success) {
                getLogger().error()
                        .log("Too many unique user properties are set. Ignoring user property", measurement.formatter().format(eventAttribute.name), eventAttribute.value);

                getSecureRandom().recordEventError(listener, app.OooOo00, 9, null, null, 0);
            }
        } finally {
            checkComponent(database);
            database.endTransaction();
        }
    }
}
