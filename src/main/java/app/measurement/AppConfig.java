/*
 * Caches each app's remote configuration in memory, loading it lazily from the apps table and
 * answering block, deprecation, realtime and setting lookups from it. getConfig fills the configs
 * map the first time an app is asked about. storeConfig writes the row, then replaces the cached
 * entry and drops the cached rules engine so that loadForKey rebuilds it from the new rules.
 * clearConfigState evicts only the parsed entry, which forces a reread. Every lookup goes through
 * getConfig, so a missing row or a failed query reads as no config and every predicate answers
 * false.
 */
package app.measurement;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import androidx.annotation.WorkerThread;

import app.common.internal.Preconditions;
import app.measurement.bridge.CommandResult;
import app.measurement.bridge.ConfigEntry;
import app.measurement.bridge.FunctionRegistry;
import app.measurement.bridge.LogFunction;
import app.measurement.bridge.RuleValue;
import app.measurement.bridge.ValueResult;
import rules.RulesEngine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The configuration each app got from the config server: stored with its Last-Modified value in
 * the app's row, parsed once and kept. It answers which events are blocked or realtime, and, as
 * the config's property reader, the app's own settings for flags and limits.
 */
public final class AppConfig extends InitializableComponent implements ParamResolver {
    /**
     * Parsed configs by app id. An entry exists only after a successful read or store; getConfig
     * queries the database again for any id that is absent.
     */
    public final Map<String, ConfigEntry> configs = new HashMap<>();
    /** The event rules engine of each app whose config carries rules, built on first use. */
    public final SourceCache rulesEngines = new SourceCache(this, 20);
    /** Where the rules' log function writes. */
    public final LogDispatcher valueProvider = new LogDispatcher(this);

    public AppConfig(AppMeasurementRuntime runtime) {
        super(runtime);
    }

    @Override
    public final boolean onInitialize() {
        return false;
    }

    /** The app's stored config; null when none was ever stored, empty when an empty one was. */
    @WorkerThread
    public final ConfigEntry getConfig(String appId) {
        checkOnWorkerThread();
        Preconditions.checkNotEmpty(appId);
        // A null result is never put in the map, so an app without a row or without a stored
        // config repeats the query on every call.
        if (!configs.containsKey(appId)) {
            AnalyticsDatabase database = Preconditions.checkNotNull(host.database);
            try (Cursor c = database.getWritableDatabase().rawQuery(
                    "select remote_config, config_last_modified_time from apps where app_id=?", new String[] {appId})) {
                // Both columns null means nothing was ever stored. A row with a null blob but a
                // last-modified value still yields an empty config, because parse treats null
                // bytes as empty.
                if (!c.moveToFirst() || (c.isNull(0) && c.isNull(1))) {
                    return null;
                }
                configs.put(appId, parse(appId, c.getBlob(0)));
            } catch (SQLiteException e) {
                host.getLogger().error().log("Error querying remote config. appId", AppLogger.formatAppId(appId), e);
                return null;
            }
        }
        return configs.get(appId);
    }

    public final ConfigEntry parse(String appId, byte[] bytes) {
        ConfigEntry config = new ConfigEntry();
        if (bytes != null) {
            try {
                // If the merge fails, the result is a fresh empty config rather than the partly
                // merged one, so a corrupt blob behaves like an empty config.
                config.mergeFrom(bytes);
            } catch (IOException e) {
                host.getLogger().warning().log("Unable to merge remote config. appId", AppLogger.formatAppId(appId), e);
                return new ConfigEntry();
            }
        }
        return config;
    }

    /** Stores a fetched config (null bytes: an empty one); false when the app's row is missing. */
    @WorkerThread
    public final boolean storeConfig(String appId, byte[] bytes, String lastModified) {
        checkOnWorkerThread();
        checkInitialized();
        Preconditions.checkNotEmpty(appId);
        ContentValues values = new ContentValues();
        // An empty blob instead of null keeps the row from reading as never stored, because
        // getConfig returns null only when both columns are null.
        values.put("remote_config", bytes == null ? new byte[0] : bytes);
        values.put("config_last_modified_time", lastModified);
        AnalyticsDatabase database = Preconditions.checkNotNull(host.database);
        try {
            // update returns the number of rows changed. 0 means there is no apps row for this id,
            // and in that case the caches are left untouched.
            if (database.getWritableDatabase().update("apps", values, "app_id=?", new String[] {appId}) == 0) {
                host.getLogger().error().log("Failed to update remote config (got 0). appId", AppLogger.formatAppId(appId));
                return false;
            }
        } catch (SQLiteException e) {
            host.getLogger().error().log("Error storing remote config. appId", AppLogger.formatAppId(appId), e);
            return false;
        }
        // The cache is refreshed only after the row write succeeds, so this method never leaves
        // memory ahead of the database.
        configs.put(appId, parse(appId, bytes));
        // Drops the engine built from the old rules, so the next lookup builds it from the new
        // config.
        rulesEngines.remove(appId);
        return true;
    }

    /** Whether the app's config carries event rules. */
    @WorkerThread
    public final boolean hasRulesConfig(String appId) {
        ConfigEntry config = getConfig(appId);
        return config != null && !config.rules.isEmpty();
    }

    /** The rules engine for the app's config (null without rules): its statements, with the log, remote config and app metadata functions. */
    public static RulesEngine loadForKey(AppConfig source, String appId) {
        ConfigEntry config = source.getConfig(appId);
        if (config == null || config.rules.isEmpty()) {
            return null;
        }
        FunctionRegistry registry = new FunctionRegistry();
        // Each function is produced by running its callable once, here at engine construction,
        // using the source and appId given to this call.
        registry.put("log", new LogFunction((ValueResult) new MetadataCallable(source).call(), false, false));
        registry.put("internal.remoteConfig", (CommandResult) new RemoteConfigLoader(source, appId).call());
        registry.put("internal.appMetadata", (CommandResult) new AppMetadataCallable(source, appId).call());
        List<CommandResult> program = new ArrayList<>();
        // Statements become commands in their stored order, which is the order the engine receives
        // them.
        for (RuleValue statement : config.rules) {
            program.add(statement.toCommand());
        }
        source.host.getLogger().verbose().log("EES programs found", program.size());
        return new RulesEngine(registry, program);
    }

    @WorkerThread
    public final String getLastModified(String appId) {
        checkOnWorkerThread();
        AnalyticsDatabase database = Preconditions.checkNotNull(host.database);
        try (Cursor c = database.getWritableDatabase().rawQuery(
                "select config_last_modified_time from apps where app_id=?", new String[] {appId})) {
            // No row yields null, and a row whose column is null also yields null from getString.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Forgets the parsed config, so that the next question reads what is stored. */
    @WorkerThread
    public final void clearConfigState(String appId) {
        checkOnWorkerThread();
        configs.remove(appId);
    }

    @WorkerThread
    public final boolean isEventBlocked(String appId, String name) {
        ConfigEntry config = getConfig(appId);
        // A blocked app blocks every event name, not only the names listed.
        return config != null && (config.isAppBlocked() || config.blockedEvents.contains(name));
    }

    @WorkerThread
    public final boolean isAppBlocked(String appId) {
        ConfigEntry config = getConfig(appId);
        return config != null && config.isAppBlocked();
    }

    @WorkerThread
    public final boolean isAppDeprecated(String appId) {
        ConfigEntry config = getConfig(appId);
        return config != null && config.isAppDeprecated();
    }

    @WorkerThread
    public final boolean isRealtimeEvent(String appId, String name) {
        ConfigEntry config = getConfig(appId);
        return config != null && config.realtimeEvents.contains(name);
    }

    /** The settings of each app whose config is loaded, by app id. */
    public static Map<String, Map<String, String>> getValues(AppConfig store) {
        // Only apps whose configs are already cached appear here, and nothing is read from the
        // database. The inner maps are the configs' own settings maps, placed directly into the
        // result.
        Map<String, Map<String, String>> values = new HashMap<>();
        for (Map.Entry<String, ConfigEntry> config : store.configs.entrySet()) {
            values.put(config.getKey(), config.getValue().settings);
        }
        return values;
    }

    /** The app's setting of this name (a flag or a limit); null when its config has none. */
    @Override
    @WorkerThread
    public final String resolve(String appId, String name) {
        // A null app id returns null without reaching getConfig's non-empty check.
        ConfigEntry config = appId == null ? null : getConfig(appId);
        return config == null ? null : config.settings.get(name);
    }
}
