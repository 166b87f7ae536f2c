/*
 * Wraps one SQLite database that holds the measurement runtime's per-app state. It is opened
 * lazily through SQLiteOpenHelper, whose onCreate builds every table in TABLES. Reads go through
 * small cursor helpers (string, number, getValue, queryLong), and writes build ContentValues, with
 * putValue for typed values. Most writes use update-then-insert or CONFLICT_REPLACE on each
 * table's primary key. All access passes through getWritableDatabase, which checks the worker
 * thread. Single-row reads log and rethrow SQLiteException, list reads return what they gathered,
 * and writes log and swallow errors.
 */
package app.measurement;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import app.common.internal.Preconditions;
import app.measurement.bridge.BridgeEvent;
import app.measurement.bridge.EventParam;
import com.google.android.gms.measurement.internal.ConditionalUserPropertyParcel;
import com.google.android.gms.measurement.internal.EventParcel;
import com.google.android.gms.measurement.internal.UserAttributeParcel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The runtime's SQLite store: app metadata and daily counters (apps), event aggregates (events),
 * user properties, conditional properties, raw events with their metadata, the upload queue,
 * default event parameters and consent. Every call runs on the worker thread.
 */
public final class AnalyticsDatabase extends InitializableComponent {
    public static final String NAME = "google_app_measurement.db";
    /** At most this many user properties whose names do not start with "_" per app. */
    public static final int MAX_PUBLIC_USER_PROPERTIES = 25;
    /** At most this many conditional properties per app. */
    public static final int MAX_CONDITIONAL_PROPERTIES = 1000;

    /**
     * These run in order only when the database file is first created, and "if not exists" keeps a
     * rerun harmless. The primary keys on app_id, or on app_id with name, are what the
     * CONFLICT_REPLACE writes below match to overwrite one row.
     */
    public static final String[] TABLES = {
        "create table if not exists apps (app_id text primary key, app_instance_id text, gmp_app_id text,"
            + " last_run_time integer, first_open_time integer, firebase_instance_id text, last_open_time integer,"
            + " timestamp integer, app_version_name text, install_time integer, config_fetched_time integer,"
            + " analytics_enabled integer, bundle_index integer, pending_events text, data_collection_enabled integer,"
            + " measurement_enabled integer, previous_session_time integer, package_name text,"
            + " session_start_time integer, failed_config_fetch_time integer, installer_package text,"
            + " upload_time integer, ad_identifier text, engagement_time integer, user_property_time integer,"
            + " last_update_time integer, last_event_time integer, session_count integer, deep_link_url text,"
            + " day integer, daily_events_count integer, daily_public_events_count integer,"
            + " daily_conversions_count integer, daily_error_events_count integer,"
            + " daily_realtime_events_count integer, first_open_count integer, remote_config blob,"
            + " config_last_modified_time text)",
        "create table if not exists events (app_id text not null, name text not null, timestamp integer,"
            + " event_count integer, previous_timestamp integer, session_count integer, last_seen_uid integer,"
            + " owner_uid integer, tracking_id integer, tracking_learned integer, consent_flag integer,"
            + " primary key (app_id, name))",
        "create table if not exists user_attributes (app_id text not null, origin text, name text not null,"
            + " set_timestamp integer not null, value blob, primary key (app_id, name))",
        "create table if not exists conditional_properties (app_id text not null, origin text not null,"
            + " name text not null, value blob, active integer not null, trigger_event_name text,"
            + " trigger_timeout integer not null, timed_out_event blob, creation_timestamp integer not null,"
            + " triggered_event blob, triggered_timestamp integer not null, time_to_live integer not null,"
            + " expired_event blob, primary key (app_id, name))",
        "create table if not exists raw_events_metadata (app_id text not null, metadata_fingerprint integer not null,"
            + " metadata blob not null, primary key (app_id, metadata_fingerprint))",
        "create table if not exists raw_events (app_id text not null, name text not null, timestamp integer not null,"
            + " metadata_fingerprint integer not null, data blob not null, realtime integer)",
        "create table if not exists queue (app_id text not null, bundle_end_timestamp integer not null,"
            + " data blob not null, retry_count integer, has_realtime integer)",
        "create table if not exists default_event_params (app_id text primary key, parameters blob not null)",
        "create table if not exists consent_settings (app_id text primary key, consent_state text not null)",
        "create table if not exists event_filters (app_id text not null, data blob)",
        "create table if not exists property_filters (app_id text not null, data blob)",
        "create table if not exists audience_filter_values (app_id text not null, data blob)",
        "create table if not exists main_event_params (app_id text not null, data blob)",
    };

    /**
     * Kept beside the base class's state for resetAll, which reads the last stale-deletion time
     * from its appInfoStore.
     */
    public final AppMeasurementRuntime runtime;
    public final SQLiteOpenHelper helper;

    public AnalyticsDatabase(AppMeasurementRuntime runtime) {
        super(runtime);
        this.runtime = runtime;
        // Nothing is opened here: the file is created or opened on the first getWritableDatabase
        // call, and onCreate runs then.
        this.helper = new SQLiteOpenHelper(appContext.getContext(), NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String table : TABLES) {
                    db.execSQL(table);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    @Override
    public final boolean onInitialize() {
        return false;
    }

    @WorkerThread
    public final SQLiteDatabase getWritableDatabase() {
        // Every query and write in this class reaches the database through here, so this thread
        // check covers all of them.
        checkOnWorkerThread();
        return helper.getWritableDatabase();
    }

    /**
     * Pair each beginTransaction with endTransaction on the same thread. Without
     * setTransactionSuccessful in between, endTransaction rolls the work back.
     */
    public final void beginTransaction() {
        checkInitialized();
        getWritableDatabase().beginTransaction();
    }

    public final void setTransactionSuccessful() {
        checkInitialized();
        getWritableDatabase().setTransactionSuccessful();
    }

    public final void endTransaction() {
        checkInitialized();
        getWritableDatabase().endTransaction();
    }

    /** The long in the first column of the query's first row, or the default. */
    public final long queryLong(String sql, String[] args, long defaultValue) {
        // No rows and a null first column both give the default. For example, max(timestamp) over
        // an empty raw_events returns one row with a null column, so the caller gets defaultValue.
        // Errors are logged and then rethrown.
        try (Cursor cursor = getWritableDatabase().rawQuery(sql, args)) {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : defaultValue;
        } catch (SQLiteException e) {
            host.getLogger().error().log("Database error", sql, e);
            throw e;
        }
    }

    @WorkerThread
    public final AppMetadata getAppMetadata(String appId) {
        Preconditions.checkNotEmpty(appId);
        checkOnWorkerThread();
        checkInitialized();
        // Null columns and null grouping read the whole apps row. A missing app gives null, not a
        // blank AppMetadata.
        try (Cursor c = getWritableDatabase().query("apps", null, "app_id=?", new String[] {appId}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            AppMetadata m = new AppMetadata(appContext, appId);
            m.setAppInstanceId(string(c, "app_instance_id"));
            m.setGmpAppId(string(c, "gmp_app_id"));
            m.setLastRunTime(number(c, "last_run_time"));
            m.setFirstOpenTime(number(c, "first_open_time"));
            m.setFirebaseInstanceId(string(c, "firebase_instance_id"));
            m.setLastOpenTime(number(c, "last_open_time"));
            m.setTimestamp(number(c, "timestamp"));
            m.setAppVersionName(string(c, "app_version_name"));
            m.setInstallTime(number(c, "install_time"));
            m.setTrialStartTime(number(c, "config_fetched_time"));
            m.setAnalyticsEnabled(number(c, "analytics_enabled") != 0);
            m.setBundleIndex(number(c, "bundle_index"));
            String pending = string(c, "pending_events");
            // pending_events holds a comma-joined list, so "a,b" becomes [a, b]. A null column
            // stays null, which is distinct from an empty list.
            m.setPendingEvents(pending == null ? null : new ArrayList<>(Arrays.asList(TextUtils.split(pending, ","))));
            m.setDataCollectionEnabled(number(c, "data_collection_enabled") != 0);
            // Read by hand, unlike the other flags, so a stored null stays null.
            // measurement_enabled keeps three states (unset, true, false), matching the null that
            // storeAppMetadata writes.
            int enabled = c.getColumnIndexOrThrow("measurement_enabled");
            m.setMeasurementEnabled(c.isNull(enabled) ? null : c.getLong(enabled) != 0);
            m.setPreviousSessionTime(number(c, "previous_session_time"));
            m.setPackageName(string(c, "package_name"));
            m.setSessionStartTime(number(c, "session_start_time"));
            m.setTrialEndTime(number(c, "failed_config_fetch_time"));
            m.setInstallerPackage(string(c, "installer_package"));
            m.setUploadTime(number(c, "upload_time"));
            m.setAdIdentifier(string(c, "ad_identifier"));
            m.setEngagementTime(number(c, "engagement_time"));
            m.setUserPropertyTime(number(c, "user_property_time"));
            m.setLastUpdateTime(number(c, "last_update_time"));
            m.setLastEventTime(number(c, "last_event_time"));
            m.setSessionCount(number(c, "session_count"));
            m.setDeepLinkUrl(string(c, "deep_link_url"));
            m.clearChanges();
            return m;
        } catch (SQLiteException e) {
            host.getLogger().error().log("Error querying app. appId", AppLogger.formatAppId(appId), e);
            throw e;
        }
    }

    /**
     * Both helpers look columns up by name, and getColumnIndexOrThrow throws
     * IllegalArgumentException when the cursor lacks the column.
     */
    public static String string(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    public static long number(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    /** Writes the app's metadata; the daily counters in the same row stay as they are. */
    @WorkerThread
    public final void storeAppMetadata(AppMetadata m) {
        Preconditions.checkNotNull(m);
        checkOnWorkerThread();
        checkInitialized();
        // first_open_count, remote_config and config_last_modified_time are also absent from these
        // values, so an update leaves them as stored too.
        ContentValues v = new ContentValues();
        v.put("app_id", m.getAppId());
        v.put("app_instance_id", m.getAppInstanceId());
        v.put("gmp_app_id", m.getGmpAppId());
        v.put("last_run_time", m.getLastRunTime());
        v.put("first_open_time", m.getFirstOpenTime());
        v.put("firebase_instance_id", m.getFirebaseInstanceId());
        v.put("last_open_time", m.getLastOpenTime());
        v.put("timestamp", m.getTimestamp());
        v.put("app_version_name", m.getAppVersionName());
        v.put("install_time", m.getInstallTime());
        v.put("config_fetched_time", m.getTrialStartTime());
        v.put("analytics_enabled", m.isAnalyticsEnabled() ? 1 : 0);
        v.put("bundle_index", m.getBundleIndex());
        List pending = m.getPendingEvents();
        v.put("pending_events", pending == null ? null : TextUtils.join(",", pending));
        v.put("data_collection_enabled", m.isDataCollectionEnabled() ? 1 : 0);
        Boolean enabled = m.getMeasurementEnabled();
        v.put("measurement_enabled", enabled == null ? null : enabled ? 1 : 0);
        v.put("previous_session_time", m.getPreviousSessionTime());
        v.put("package_name", m.getPackageName());
        v.put("session_start_time", m.getSessionStartTime());
        v.put("failed_config_fetch_time", m.getTrialEndTime());
        v.put("installer_package", m.getInstallerPackage());
        v.put("upload_time", m.getUploadTime());
        v.put("ad_identifier", m.getAdIdentifier());
        v.put("engagement_time", m.getEngagementTime());
        v.put("user_property_time", m.getUserPropertyTime());
        v.put("last_update_time", m.getLastUpdateTime());
        v.put("last_event_time", m.getLastEventTime());
        v.put("session_count", m.getSessionCount());
        v.put("deep_link_url", m.getDeepLinkUrl());
        try {
            SQLiteDatabase db = getWritableDatabase();
            // Update first, and insert only when the update touched no row. The && short-circuits,
            // so an existing app is never inserted twice, and a new app's row starts with null
            // daily counters.
            if (db.update("apps", v, "app_id=?", new String[] {m.getAppId()}) == 0
                    && db.insert("apps", null, v) == -1L) {
                host.getLogger().error().log("Failed to insert/update app (got -1). appId", AppLogger.formatAppId(m.getAppId()));
            }
        } catch (SQLiteException e) {
            host.getLogger().error().log("Error storing app. appId", AppLogger.formatAppId(m.getAppId()), e);
        }
    }

    /** A long column of the app's row, such as first_open_count; 0 when there is none. */
    @WorkerThread
    public final long getLongProperty(String appId, String column) {
        Preconditions.checkNotEmpty(appId);
        checkOnWorkerThread();
        checkInitialized();
        // column is spliced into the SQL text, so it must name a column of apps. Any other name
        // makes the query throw, which queryLong logs and rethrows. A missing app or a null value
        // gives 0.
        return queryLong("select " + column + " from apps where app_id=?", new String[] {appId}, 0L);
    }

    /**
     * Adds count to today's counters that are asked for (all events, public events, conversions,
     * error events, realtime events) and returns today's counters: firstValue public events,
     * secondValue events, thirdValue conversions, fourthValue errors, fifthValue realtime events.
     * A new day starts all counters from 0.
     */
    @WorkerThread
    public final Counters incrementDailyCounts(long day, String appId, long count, boolean events, boolean publicEvents,
            boolean conversions, boolean errors, boolean realtime) {
        Preconditions.checkNotEmpty(appId);
        checkOnWorkerThread();
        checkInitialized();
        // Counters start at zero. That is what the caller gets back when the app row is missing or
        // the read fails, and nothing is written in those cases.
        Counters counters = new Counters();
        String[] args = {appId};
        SQLiteDatabase db = getWritableDatabase();
        try (Cursor c = db.query("apps", new String[] {"day", "daily_events_count", "daily_public_events_count",
                "daily_conversions_count", "daily_error_events_count", "daily_realtime_events_count"}, "app_id=?", args, null, null, null)) {
            if (!c.moveToFirst()) {
                host.getLogger().warning().log("Not updating daily counts, app is not known. appId", AppLogger.formatAppId(appId));
                return counters;
            }
            // Stored counts carry over only when the stored day equals day; otherwise they stay 0.
            // Example: day 20 stored with 7 events, then a call for day 21 with count 1 and events
            // true, gives secondValue 1, not 8.
            if (c.getLong(0) == day) {
                counters.secondValue = c.getLong(1);
                counters.firstValue = c.getLong(2);
                counters.thirdValue = c.getLong(3);
                counters.fourthValue = c.getLong(4);
                counters.fifthValue = c.getLong(5);
            }
        } catch (SQLiteException e) {
            host.getLogger().error().log("Error updating daily counts. appId", AppLogger.formatAppId(appId), e);
            return counters;
        }
        // Each flag decides separately whether count is added, so one call can raise several
        // counters at once, such as events and conversions.
        counters.secondValue += events ? count : 0;
        counters.firstValue += publicEvents ? count : 0;
        counters.thirdValue += conversions ? count : 0;
        counters.fourthValue += errors ? count : 0;
        counters.fifthValue += realtime ? count : 0;
        ContentValues v = new ContentValues();
        v.put("day", day);
        v.put("daily_events_count", counters.secondValue);
        v.put("daily_public_events_count", counters.firstValue);
        v.put("daily_conversions_count", counters.thirdValue);
        v.put("daily_error_events_count", counters.fourthValue);
        v.put("daily_realtime_events_count", counters.fifthValue);
        // This write is outside the try, so an SQLiteException here reaches the caller instead of
        // being logged.
        db.update("apps", v, "app_id=?", args);
        return counters;
    }

    /** Today's counters, with one added to each that is asked for. */
    @WorkerThread
    public final Counters getDailyCounts(long day, String appId, boolean events, boolean publicEvents,
            boolean conversions, boolean errors, boolean realtime) {
        // Passing count 1 also writes the raised values back, so every call changes the stored
        // counters.
        return incrementDailyCounts(day, appId, 1L, events, publicEvents, conversions, errors, realtime);
    }

    @WorkerThread
    public final CacheMetadata getCacheMetadata(String appId, String name) {
        Preconditions.checkNotEmpty(appId);
        Preconditions.checkNotEmpty(name);
        checkOnWorkerThread();
        checkInitialized();
        try (Cursor c = getWritableDatabase().query("events", new String[] {"timestamp", "event_count", "previous_timestamp",
                "session_count", "last_seen_uid", "owner_uid", "tracking_id", "tracking_learned", "consent_flag"},
                "app_id=? and name=?", new String[] {appId, name}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            // Columns 0 to 4 come back as plain longs. owner_uid, tracking_id and tracking_learned
            // stay null when unset. consent_flag is true only for a stored 1, false for any other
            // number, and null when null.
            return new CacheMetadata(appId, name, c.getLong(0), c.getLong(1), c.getLong(2), c.getLong(3), c.getLong(4),
                    c.isNull(5) ? null : c.getLong(5), c.isNull(6) ? null : c.getLong(6), c.isNull(7) ? null : c.getLong(7),
                    c.isNull(8) ? null : c.getLong(8) == 1L);
        } catch (SQLiteException e) {
            host.getLogger().error().log("Error querying events. appId", AppLogger.formatAppId(appId), e);
            throw e;
        }
    }

    @WorkerThread
    public final void saveEventAggregates(CacheMetadata aggregates) {
        Preconditions.checkNotNull(aggregates);
        checkOnWorkerThread();
        checkInitialized();
        ContentValues v = new ContentValues();
        v.put("app_id", aggregates.appId);
        // The name key column is filled from the aggregates' origin field. Together with app_id it
        // forms the primary key that CONFLICT_REPLACE matches.
        v.put("name", aggregates.origin);
        v.put("timestamp", aggregates.timestamp);
        v.put("event_count", aggregates.eventCount);
        v.put("previous_timestamp", aggregates.previousTimestamp);
        v.put("session_count", aggregates.sessionCount);
        v.put("last_seen_uid", aggregates.lastSeenUid);
        v.put("owner_uid", aggregates.ownerUid);
        v.put("tracking_id", aggregates.trackingId);
        v.put("tracking_learned", aggregates.trackingLearned);
        v.put("consent_flag", aggregates.consentFlag == null ? null : aggregates.consentFlag ? 1 : 0);
        try {
            // CONFLICT_REPLACE swaps in a whole new row for this app and name, so every column
            // must be set above, not just the changed ones.
            if (getWritableDatabase().insertWithOnConflict("events", null, v, SQLiteDatabase.CONFLICT_REPLACE) == -1L) {
                host.getLogger().error().log("Failed to insert/update event aggregates (got -1). appId", AppLogger.formatAppId(aggregates.appId));
            }
        } catch (SQLiteException e) {
            host.getLogger().error().log("Error storing event aggregates. appId", AppLogger.formatAppId(aggregates.appId), e);
        }
    }

    /** How many event names the app has aggregates for. */
    @WorkerThread
    public final long countEventNames(String appId) {
        Preconditions.checkNotEmpty(appId);
        return queryLong("select count(1) from events where app_id=?", new String[] {appId}, 0L);
    }

    public static void putValue(ContentValues values, String column, Object value) {
        // Only String, Long and Double are stored. An Integer, Boolean or null throws
        // IllegalArgumentException, so callers must box numbers as Long or Double.
        if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else {
            throw new IllegalArgumentException("Invalid value type");
        }
    }

    public static Object getValue(Cursor cursor, int column) {
        // The reverse of putValue: integers come back as Long, reals as Double and text as String.
        // Null and blob columns give null, which callers treat as no value.
        switch (cursor.getType(column)) {
            case Cursor.FIELD_TYPE_INTEGER: return cursor.getLong(column);
            case Cursor.FIELD_TYPE_FLOAT: return cursor.getDouble(column);
            case Cursor.FIELD_TYPE_STRING: return cursor.getString(column);
            default: return null;
        }
    }

    @WorkerThread
    public final UserAttribute getUserAttribute(String appId, String name) {
        Preconditions.checkNotEmpty(appId);
        Preconditions.checkNotEmpty(name);
        checkOnWorkerThread();
        checkInitialized();
        try (Cursor c = getWritableDatabase().query("user_attributes", new String[] {"set_timestamp", "value", "origin"},
                "app_id=? and name=?", new String[] {appId, name}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            Object value = getValue(c, 1);
            // A row whose value reads as null (a null or blob column) is reported as absent, the
            // same as a missing row.
            return value == null ? null : new UserAttribute(appId, c.getString(2), name, c.getLong(0), value);
        } catch (SQLiteException e) {
            host.getLogger().error().log("Error querying user property. appId", AppLogger.formatAppId(appId), e);
            throw e;
        }
    }

    /** The app's default event parameters, as the service stored them; empty when it holds none. */
    @WorkerThread
    public final Bundle getDefaultEventParameters(String appId) {
        checkOnWorkerThread();
        checkInitialized();
        Bundle defaults = new Bundle();
        try (Cursor c = getWritableDatabase().rawQuery("select parameters from default_event_params where app_id=?", new String[] {appId})) {
            if (c.moveToFirst()) {
                // The blob is parsed as a BridgeEvent, and each parameter is copied into the
                // Bundle by name. A parse failure throws before the loop, so the Bundle comes back
                // empty.
                for (EventParam param : ((BridgeEvent) BridgeEvent.newBuilder().build().mergeFrom(c.getBlob(0))).getParamsList()) {
                    host.getSecureRandom().putBundleValue(defaults, param.getName(), param.getValue());
                }
            }
        } catch (SQLiteException | IOException e) {
            host.getLogger().error().log("Error querying default event parameters. appId", AppLogger.formatAppId(appId), e);
        }
        return defaults;
    }

    /** The app's user properties, oldest set first. */
    @WorkerThread
    public final List<UserAttribute> getUserAttributes(String appId) {
        Preconditions.checkNotEmpty(appId);
        checkOnWorkerThread();
        checkInitialized();
        List<UserAttribute> attributes = new ArrayList<>();
        try (Cursor c = getWritableDatabase().query("user_attributes", new String[] {"name", "origin", "set_timestamp", "value"},
                "app_id=?", new String[] {appId}, null, null, "rowid", "1000")) {
            while (c.moveToNext()) {
                Object value = getValue(c, 3);
                // Rows whose value is null or a blob are skipped rather than returned with a null
                // value.
                if (value != null) {
                    attributes.add(new UserAttribute(appId, c.getString(1), c.getString(0), c.getLong(2), value));
                }
            }
        } catch (SQLiteException e) {
            host.getLogger().error().log("Error querying user properties. appId", AppLogger.formatAppId(appId), e);
        }
        return attributes;
    }

    /**
     * Stores or replaces a user property. False when a new public property (a name without a
     * leading "_") would pass the limit per app.
     */
    @WorkerThread
    public final boolean upsertUserAttribute(UserAttribute attribute) {
        Preconditions.checkNotNull(attribute);
        checkOnWorkerThread();
        checkInitialized();
        // The limit applies only to a name not stored yet that has no leading underscore. LIKE
        // treats _ as a wildcard, so escape '!' makes '!_%' match a literal leading underscore.
        // Example: with 25 public properties stored, a new "level" returns false, while replacing
        // "level" or adding "_x" goes through.
        if (getUserAttribute(attribute.appId, attribute.name) == null && !attribute.name.startsWith("_")
                && queryLong("select count(1) from user_attributes where app_id=? and name not like '!_%' escape '!'",
                        new String[] {attribute.appId}, 0L) >= MAX_PUBLIC_USER_PROPERTIES) {
            return false;
        }
        ContentValues v = new ContentValues();
        v.put("app_id", attribute.appId);
        v.put("origin", attribute.origin);
        v.put("name", attribute.name);
        v.put("set_timestamp", attribute.setTimestamp);
        putValue(v, "value", attribute.value);
        try {
            if (getWritableDatabase().insertWithOnConflict("user_attributes", null, v, SQLiteDatabase.CONFLICT_REPLACE) == -1L) {
                host.getLogger().error().log("Failed to insert/update user property (got -1). appId", AppLogger.formatAppId(attribute.appId));
            }
        } catch (SQLiteException e) {
            host.getLogger().error().log("Error storing user property. appId", AppLogger.formatAppId(attribute.appId), e);
        }
        // true only means the limit let the write through. A storage error is logged, not
        // returned.
        return true;
    }

    @WorkerThread
    public final void deleteUserProperty(String appId, String name) {
        Preconditions.checkNotEmpty(appId);
        Preconditions.checkNotEmpty(name);
        checkOnWorkerThread();
        checkInitialized();
        try {
            // Deleting a name that is not stored removes nothing and is not reported.
            getWritableDatabase().delete("user_attributes", "app_id=? and name=?", new String[] {appId, name});
        } catch (SQLiteException e) {
            host.getLogger().error().log("Error deleting user property. appId", AppLogger.formatAppId(appId), e);
        }
    }

    /**
     * Both directions map null to null, so the optional event columns can hold SQL null. The
     * Parcel is recycled in finally even when writing or reading throws.
     */
    public static byte[] marshall(EventParcel event) {
        if (event == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            event.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    public static EventParcel unmarshall(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position at the end of the data, so it must be rewound to 0
            // before createFromParcel can read.
            parcel.setDataPosition(0);
            return EventParcel.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** Stores a conditional property; false when a new one would pass the limit per app. */
    @WorkerThread
    public final boolean insertConditionalProperty(ConditionalUserPropertyParcel property) {
        Preconditions.checkNotNull(property);
        checkOnWorkerThread();
        checkInitialized();
        String appId = Preconditions.checkNotNull(property.appId);
        // Only a name not yet stored counts against MAX_CONDITIONAL_PROPERTIES, so replacing an
        // existing property is allowed even at the limit.
        if (loadConditionalProperty(appId, property.userProperty.name) == null
                && queryLong("select count(1) from conditional_properties where app_id=?", new String[] {appId}, 0L)
                        >= MAX_CONDITIONAL_PROPERTIES) {
            return false;
        }
        ContentValues v = new ContentValues();
        v.put("app_id", appId);
        v.put("origin", property.origin);
        v.put("name", property.userProperty.name);
        // The value must be non-null and one of the putValue types; otherwise this throws before
        // anything is written.
        putValue(v, "value", Preconditions.checkNotNull(property.userProperty.getValue()));
        v.put("active", property.active ? 1 : 0);
        v.put("trigger_event_name", property.triggerEventName);
        v.put("trigger_timeout", property.triggerTimeout);
        v.put("timed_out_event", marshall(property.timedOutEvent));
        v.put("creation_timestamp", property.creationTimestamp);
        v.put("triggered_event", marshall(property.triggeredEvent));
        // triggered_timestamp takes the user property's setTimestamp, and rawQuery reads it back
        // into that same field.
        v.put("triggered_timestamp", property.userProperty.setTimestamp);
        v.put("time_to_live", property.timeToLive);
        v.put("expired_event", marshall(property.expiredEvent));
        try {
            if (getWritableDatabase().insertWithOnConflict("conditional_properties", null, v, SQLiteDatabase.CONFLICT_REPLACE) == -1L) {
                host.getLogger().error().log("Failed to insert/update conditional user property (got -1)", AppLogger.formatAppId(appId));
            }
        } catch (SQLiteException e) {
            host.getLogger().error().log("Error storing conditional user property", AppLogger.formatAppId(appId), e);
        }
        return true;
    }

    @WorkerThread
    public final void updateConditionalProperty(ConditionalUserPropertyParcel property) {
        // Same path as an insert, so it obeys the per-app limit and replaces the whole row keyed
        // by app_id and name.
        insertConditionalProperty(property);
    }

    @WorkerThread
    public final ConditionalUserPropertyParcel loadConditionalProperty(String appId, String name) {
        Preconditions.checkNotEmpty(appId);
        Preconditions.checkNotEmpty(name);
        // rawQuery does the thread and initialization checks. The primary key means at most one
        // row can match.
        List<ConditionalUserPropertyParcel> found = rawQuery("app_id=? and name=?", new String[] {appId, name});
        return found.isEmpty() ? null : found.get(0);
    }

    @WorkerThread
    public final void deleteConditionalProperty(String appId, String name) {
        Preconditions.checkNotEmpty(appId);
        Preconditions.checkNotEmpty(name);
        checkOnWorkerThread();
        checkInitialized();
        try {
            getWritableDatabase().delete("conditional_properties", "app_id=? and name=?", new String[] {appId, name});
        } catch (SQLiteException e) {
            host.getLogger().error().log("Error deleting conditional property", AppLogger.formatAppId(appId), e);
        }
    }

    /** The conditional properties that the selection (over conditional_properties) picks. */
    @WorkerThread
    public final List<ConditionalUserPropertyParcel> rawQuery(String selection, String[] selectionArgs) {
        checkOnWorkerThread();
        checkInitialized();
        List<ConditionalUserPropertyParcel> properties = new ArrayList<>();
        try (Cursor c = getWritableDatabase().query("conditional_properties", new String[] {"app_id", "origin", "name", "value",
                "active", "trigger_event_name", "trigger_timeout", "timed_out_event", "creation_timestamp", "triggered_event",
                "triggered_timestamp", "time_to_live", "expired_event"}, selection, selectionArgs, null, null, "rowid", "1001")) {
            while (c.moveToNext()) {
                if (properties.size() >= MAX_CONDITIONAL_PROPERTIES) {
                    host.getLogger().error().log("Read more than the max allowed conditional properties, ignoring extra", MAX_CONDITIONAL_PROPERTIES);
                    break;
                }
                // Cursor indexes follow the column list above: 0 app_id, 1 origin, 2 name, 3
                // value, 4 active, 5 trigger_event_name, 6 trigger_timeout, 7 timed_out_event, 8
                // creation_timestamp, 9 triggered_event, 10 triggered_timestamp, 11 time_to_live,
                // 12 expired_event.
                UserAttributeParcel property = new UserAttributeParcel(c.getString(2), c.getLong(10), getValue(c, 3), c.getString(1));
                // The constructor's argument order differs from the column order:
                // creation_timestamp comes fourth, and trigger_timeout follows timed_out_event.
                // Check both lists together when changing either.
                properties.add(new ConditionalUserPropertyParcel(c.getString(0), c.getString(1), property, c.getLong(8), c.getInt(4) != 0,
                        c.getString(5), unmarshall(c.getBlob(7)), c.getLong(6), unmarshall(c.getBlob(9)), c.getLong(11),
                        unmarshall(c.getBlob(12))));
            }
        } catch (SQLiteException e) {
            host.getLogger().error().log("Error querying conditional user property value", e);
        }
        return properties;
    }

    /** The app whose queued bundles go first: apps with realtime bundles, then the oldest queued. */
    @WorkerThread
    public final String getNextUploadAppId() {
        checkOnWorkerThread();
        checkInitialized();
        // has_realtime desc puts rows with 1 ahead of 0 and null, and ties go to the lowest rowid,
        // the earliest queued. Example: rows (A, rowid 1, 0) and (B, rowid 5, 1) give B.
        try (Cursor c = getWritableDatabase().rawQuery("select app_id from queue order by has_realtime desc, rowid asc limit 1;", null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        } catch (SQLiteException e) {
            host.getLogger().error().log("Database error getting next bundle app id", e);
            return null;
        }
    }

    /** After a failed upload: each of these queue rows counts one more retry. */
    @WorkerThread
    public final void restorePendingEvents(List<Long> rowIds) {
        checkOnWorkerThread();
        checkInitialized();
        Preconditions.checkNotNull(rowIds);
        if (rowIds.isEmpty()) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (Long rowId : rowIds) {
            // Builds a comma list such as "3,7,9". The ids are longs written as digits, so they
            // can go straight into the statement text.
            ids.append(ids.length() == 0 ? "" : ",").append(rowId.longValue());
        }
        try {
            // ifnull counts a row that was never retried as 0, so its first failure stores 1. The
            // cap at 2147483647 (Integer.MAX_VALUE) keeps the count within int range.
            getWritableDatabase().execSQL("update queue set retry_count = ifnull(retry_count, 0) + 1 where rowid in (" + ids
                    + ") and (retry_count is null or retry_count < 2147483647)");
        } catch (SQLiteException e) {
            host.getLogger().error().log("Error incrementing retry count. error", e);
        }
    }

    /** The end of the newest queued bundle; 0 with an empty queue. */
    @WorkerThread
    public final long getLastBundleTime() {
        // max over an empty table yields a null column, which queryLong turns into the 0 default.
        return queryLong("select max(bundle_end_timestamp) from queue", null, 0L);
    }

    /** The time of the newest raw event; 0 when there is none. */
    @WorkerThread
    public final long getLastEventBundleTime() {
        // Same null-to-0 path as getLastBundleTime, here over raw_events.
        return queryLong("select max(timestamp) from raw_events", null, 0L);
    }

    /** Whether a queued bundle holds a realtime event. */
    @WorkerThread
    public final boolean hasUploadPermission() {
        // count(1) > 0 evaluates to 1 or 0, so comparing with 0 turns it into a boolean. The same
        // holds for the two checks below.
        return queryLong("select count(1) > 0 from queue where has_realtime = 1", null, 0L) != 0L;
    }

    /** Whether a raw event waiting to be bundled is a realtime event. */
    @WorkerThread
    public final boolean hasAdsPermission() {
        return queryLong("select count(1) > 0 from raw_events where realtime = 1", null, 0L) != 0L;
    }

    /** Whether raw events wait to be bundled. */
    @WorkerThread
    public final boolean hasAnalyticsPermission() {
        return queryLong("select count(1) > 0 from raw_events", null, 0L) != 0L;
    }

    /** The app's current session id (its _sid user property); 0 before the first session. */
    @WorkerThread
    public final long getSessionId(String appId) {
        UserAttribute sessionId = getUserAttribute(appId, "_sid");
        // Only a Long value counts, so a _sid stored as text or as a double also gives 0.
        return sessionId != null && sessionId.value instanceof Long ? (Long) sessionId.value : 0L;
    }

    /**
     * Deletes what has been kept too long: queued bundles older than the maximum queue time and
     * raw events older than that, at most once per stale-data deletion interval.
     */
    @WorkerThread
    public final void resetAll() {
        checkOnWorkerThread();
        checkInitialized();
        SQLiteDatabase db = getWritableDatabase();
        try {
            long now = host.getClock().now();
            LongPref lastDelete = runtime.appInfoStore.lastDeleteStaleSetting;
            // Math.abs lets the interval pass in either direction, so a clock set back by more
            // than the interval also triggers a deletion.
            long last = lastDelete.get();
            if (Math.abs(last - now) > (Long) FlagDefinitions.UPLOAD_STALE_DATA_DELETION_INTERVAL.resolve(null)) {
                // The time is saved before deleting, so if a delete throws, the next attempt still
                // waits a full interval.
                lastDelete.set(now);
                // Rows are deleted when their time is before now minus
                // MeasurementConfig.getMaxEventsPerBatch(). Example: now 10000 and a value of 3000
                // give a cutoff of 7000.
                String[] cutoff = {String.valueOf(now - MeasurementConfig.getMaxEventsPerBatch())};
                // Both deletes always run, and their counts are added together for the single log
                // line.
                int deleted = db.delete("queue", "bundle_end_timestamp < ?", cutoff) + db.delete("raw_events", "timestamp < ?", cutoff);
                if (deleted > 0) {
                    host.getLogger().verbose().log("Deleted stale rows. rowsDeleted", deleted);
                }
            }
        } catch (SQLiteException e) {
            host.getLogger().error().log("Error deleting stale data. error", e);
        }
    }
}
