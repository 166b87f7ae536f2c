/*
 * Declares the measurement flags as static constants, each built in the static block through
 * createFlag, which also appends it to allFlags in creation order. Each flag gets a provider key,
 * a default, a fallback and a loader: a method reference on a bridge holder, an intLoader wrapper,
 * a shared supplier instance, a flag from the FLAGS builder, or null. Flag.resolve walks
 * getAllFlags on worker threads to refresh every cache, so only flags made through createFlag take
 * part in that refresh. loadOverrides reads the same package's overrides straight from a content
 * resolver, apart from the flag list.
 */
package app.measurement;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import app.measurement.bridge.FlagBuilder;
import app.measurement.bridge.FlagOverrides;
import app.measurement.bridge.FlagValue;
import app.measurement.bridge.MeasurementFlags;
import app.measurement.bridge.AdidZeroFlags;
import app.measurement.bridge.SyntheticDataFlag;
import app.measurement.bridge.TruncateFixFlags;
import app.measurement.bridge.PackageUris;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@VisibleForTesting
public final class FlagDefinitions {

    public static final Set flagSet = Collections.synchronizedSet(new HashSet());
    /**
     * Synchronized list filled only by createFlag, in the order the static block runs;
     * Flag.resolve iterates it to reload each flag's cached value.
     */
    public static final List allFlags = Collections.synchronizedList(new ArrayList());
    /** Builds the loaders of the flags that no bridge holder carries, over the same package. */
    public static final FlagBuilder FLAGS = new FlagBuilder(PackageUris.forPackage("com.google.android.gms.measurement"));

    public static final Flag AD_ID_CACHE_TIME;
    /** The first flag: loaders read it to make sure this class is initialized. */
    public static final Flag adIdCacheTime;
    public static final Flag MONITORING_SAMPLE_PERIOD_MILLIS;
    public static final Flag CONFIG_CACHE_TIME;
    public static final Flag CONFIG_URL_SCHEME;
    public static final Flag CONFIG_URL_AUTHORITY;
    public static final Flag UPLOAD_MAX_BUNDLES;
    public static final Flag UPLOAD_MAX_BATCH_SIZE;
    public static final Flag UPLOAD_MAX_BUNDLE_SIZE;
    public static final Flag UPLOAD_MAX_EVENTS_PER_BUNDLE;
    public static final Flag UPLOAD_MAX_EVENTS_PER_DAY;
    public static final Flag UPLOAD_MAX_ERROR_EVENTS_PER_DAY;
    public static final Flag UPLOAD_MAX_PUBLIC_EVENTS_PER_DAY;
    public static final Flag UPLOAD_MAX_CONVERSIONS_PER_DAY;
    public static final Flag UPLOAD_MAX_REALTIME_EVENTS_PER_DAY;
    public static final Flag STORE_MAX_STORED_EVENTS_PER_APP;
    public static final Flag UPLOAD_URL;
    public static final Flag UPLOAD_BACKOFF_PERIOD;
    public static final Flag UPLOAD_WINDOW_INTERVAL;
    public static final Flag UPLOAD_INTERVAL;
    public static final Flag UPLOAD_REALTIME_UPLOAD_INTERVAL;
    public static final Flag UPLOAD_DEBUG_UPLOAD_INTERVAL;
    public static final Flag UPLOAD_MINIMUM_DELAY;
    public static final Flag ALARM_MANAGER_MINIMUM_INTERVAL;
    public static final Flag UPLOAD_STALE_DATA_DELETION_INTERVAL;
    public static final Flag UPLOAD_REFRESH_BLACKLISTED_CONFIG_INTERVAL;
    public static final Flag UPLOAD_INITIAL_UPLOAD_DELAY_TIME;
    public static final Flag UPLOAD_RETRY_TIME;
    public static final Flag UPLOAD_RETRY_COUNT;
    public static final Flag UPLOAD_MAX_QUEUE_TIME;
    public static final Flag LIFETIME_VALUE_MAX_CURRENCY_TRACKED;
    public static final Flag AUDIENCE_FILTER_RESULT_MAX_COUNT;
    public static final Flag UPLOAD_MAX_PUBLIC_USER_PROPERTIES;
    public static final Flag UPLOAD_MAX_EVENT_NAME_CARDINALITY;
    public static final Flag UPLOAD_MAX_PUBLIC_EVENT_PARAMS;
    public static final Flag SERVICE_CLIENT_IDLE_DISCONNECT_MILLIS;
    public static final Flag TEST_BOOLEAN_FLAG;
    public static final Flag TEST_STRING_FLAG;
    public static final Flag TEST_LONG_FLAG;
    public static final Flag TEST_INT_FLAG;
    public static final Flag TEST_DOUBLE_FLAG;
    public static final Flag EXPERIMENT_MAX_IDS;
    public static final Flag MAX_BUNDLES_PER_ITERATION;
    public static final Flag SDK_ATTRIBUTION_CACHE_TTL;
    public static final Flag VALIDATION_INTERNAL_LIMITS_INTERNAL_EVENT_PARAMS;
    public static final Flag COLLECTION_LOG_EVENT_AND_BUNDLE_V2;
    public static final Flag QUALITY_CHECKSUM;
    public static final Flag AUDIENCE_USE_BUNDLE_END_TIMESTAMP_FOR_NON_SEQUENCE_PROPERTY_FILTERS;
    public static final Flag AUDIENCE_REFRESH_EVENT_COUNT_FILTERS_TIMESTAMP;
    public static final Flag AUDIENCE_USE_BUNDLE_TIMESTAMP_FOR_EVENT_COUNT_FILTERS;
    public static final Flag SDK_COLLECTION_RETRIEVE_DEEPLINK_FROM_BOW_2;
    public static final Flag SDK_COLLECTION_LAST_DEEP_LINK_REFERRER_CAMPAIGN_2;
    public static final Flag LIFECYCLE_APP_IN_BACKGROUND_PARAMETER;
    public static final Flag INTEGRATION_DISABLE_FIREBASE_INSTANCE_ID;
    public static final Flag COLLECTION_SERVICE_UPDATE_WITH_ANALYTICS_FIX;
    public static final Flag CLIENT_FIREBASE_FEATURE_ROLLOUT_V1_ENABLE;
    public static final Flag CLIENT_SESSIONS_CHECK_ON_RESET_AND_ENABLE_2;
    public static final Flag SCHEDULER_TASK_THREAD_CLEANUP_ON_EXIT;
    public static final Flag UPLOAD_FILE_TRUNCATE_FIX;
    public static final Flag COLLECTION_SYNTHETIC_DATA_MITIGATION;
    public static final Flag ANDROID_ID_DELETE_FEATURE;
    public static final Flag SERVICE_STORAGE_CONSENT_SUPPORT_VERSION;
    public static final Flag CLIENT_CLICK_IDENTIFIER_CONTROL_DEV;
    public static final Flag SERVICE_CLICK_IDENTIFIER_CONTROL;
    public static final Flag CLIENT_CONSENT_GMP_APP_ID_WORKER_THREAD_FIX;
    public static final Flag MODULE_PIXIE_FIX_ARRAY;
    public static final Flag ADID_ZERO_SERVICE;
    public static final Flag ADID_ZERO_REMOVE_LAIR_IF_ADID_ZERO_FALSE;
    public static final Flag ADID_ZERO_REMOVE_LAIR_IF_USER_ID_CLEARED;
    public static final Flag ADID_ZERO_REMOVE_LAIR_ON_ID_VALUE_CHANGE_ONLY;
    public static final Flag ADID_ZERO_ADID_UID;
    public static final Flag ADID_ZERO_APP_INSTANCE_ID_FIX;
    public static final Flag SERVICE_REFACTOR_PACKAGE_SIDE_SCREEN;
    public static final Flag ENHANCED_CAMPAIGN_SERVICE;
    public static final Flag ENHANCED_CAMPAIGN_CLIENT;
    public static final Flag SERVICE_STORE_NULL_SAFELIST;
    public static final Flag SERVICE_STORE_SAFELIST;

    @VisibleForTesting
    public static Flag createFlag(String name, Object defaultValue, Object fallbackValue, Supplier valueLoader) {
        Flag flag = new Flag(name, defaultValue, fallbackValue, valueLoader, null);
        allFlags.add(flag);
        return flag;
    }

    public static Map loadOverrides(Context context) {
        // Uses the same package string as FLAGS, so the overrides and the builder-loaded flags
        // refer to the same package; context must be non-null because getContentResolver is called
        // on it.
        FlagOverrides flagsFromResolver = FlagOverrides.fromResolver(context.getContentResolver(), PackageUris.forPackage("com.google.android.gms.measurement"));
        // A null result from fromResolver becomes an empty immutable map, so callers never have to
        // check for null; nothing here changes allFlags or any cached value.
        return flagsFromResolver == null ? Collections.emptyMap() : flagsFromResolver.getOverrides();
    }

    /** Loads a count flag: the provider's long value, handed on as the Integer that callers cast to. */
    public static Supplier intLoader(FlagValue value) {
        // The cast unboxes the Long and then narrows it to int, which keeps only the low 32 bits:
        // a provider value of 4294967396 (2^32 + 100) arrives as 100. A null or non-Long value
        // fails when the supplier runs, not when it is built here.
        return () -> (int) (long) (Long) value.get();
    }

    public static List getAllFlags() {
        // Returns the live list itself rather than a copy, so an iteration in Flag.resolve sees
        // every flag registered up to that point.
        return allFlags;
    }

    static {
        // One boxed Long serves as both default and fallback of the ad id cache time, 10000, the
        // value the local name calls ten seconds.
        Long tenSeconds = 10000L;
        // A bound method reference such as MeasurementFlags.adIdCacheTime::get evaluates its
        // holder field now, during this static block, so a null holder field would throw here
        // instead of at load time.
        AD_ID_CACHE_TIME = createFlag("measurement.ad_id_cache_time", tenSeconds, tenSeconds, MeasurementFlags.adIdCacheTime::get);
        // Assigned from AD_ID_CACHE_TIME instead of from a second createFlag call, so the two
        // names share one Flag that appears in allFlags only once.
        adIdCacheTime = AD_ID_CACHE_TIME;
        // The L suffix makes these defaults boxed Longs; 86400000 is 24 × 60 × 60 × 1000, one day
        // in the milliseconds that sample_period_millis names.
        MONITORING_SAMPLE_PERIOD_MILLIS = createFlag("measurement.monitoring.sample_period_millis", 86400000L, 86400000L, MeasurementFlags.monitoringSamplePeriodMillis::get);
        // The only flag whose default and fallback differ: default 86400000 (one day in
        // milliseconds) against fallback 3600000 (one hour, 60 × 60 × 1000).
        CONFIG_CACHE_TIME = createFlag("measurement.config.cache_time", 86400000L, 3600000L, MeasurementFlags.configCacheTime::get);
        CONFIG_URL_SCHEME = createFlag("measurement.config.url_scheme", "https", "https", MeasurementFlags.configUrlScheme::get);
        CONFIG_URL_AUTHORITY = createFlag("measurement.config.url_authority", "app-measurement.com", "app-measurement.com", MeasurementFlags.configUrlAuthority::get);
        // Count flags use Integer defaults with no L suffix, and their loaders go through
        // intLoader so that a loaded value has the same boxed Integer type as its default.
        UPLOAD_MAX_BUNDLES = createFlag("measurement.upload.max_bundles", 100, 100, intLoader(MeasurementFlags.maxBundles));
        UPLOAD_MAX_BATCH_SIZE = createFlag("measurement.upload.max_batch_size", 65536, 65536, intLoader(MeasurementFlags.maxBatchSize));
        UPLOAD_MAX_BUNDLE_SIZE = createFlag("measurement.upload.max_bundle_size", 65536, 65536, intLoader(MeasurementFlags.maxBundleSize));
        UPLOAD_MAX_EVENTS_PER_BUNDLE = createFlag("measurement.upload.max_events_per_bundle", 1000, 1000, intLoader(MeasurementFlags.maxEventsPerBundle));
        // Loaded by the shared IntFlagSupplier instance instead of an intLoader wrapper, so the
        // type of a loaded value depends on that supplier.
        UPLOAD_MAX_EVENTS_PER_DAY = createFlag("measurement.upload.max_events_per_day", 100000, 100000, IntFlagSupplier.INSTANCE);
        UPLOAD_MAX_ERROR_EVENTS_PER_DAY = createFlag("measurement.upload.max_error_events_per_day", 1000, 1000, intLoader(MeasurementFlags.maxErrorEventsPerDay));
        UPLOAD_MAX_PUBLIC_EVENTS_PER_DAY = createFlag("measurement.upload.max_public_events_per_day", 50000, 50000, intLoader(MeasurementFlags.maxPublicEventsPerDay));
        UPLOAD_MAX_CONVERSIONS_PER_DAY = createFlag("measurement.upload.max_conversions_per_day", 10000, 10000, intLoader(MeasurementFlags.maxConversionsPerDay));
        UPLOAD_MAX_REALTIME_EVENTS_PER_DAY = createFlag("measurement.upload.max_realtime_events_per_day", 10, 10, intLoader(MeasurementFlags.maxRealtimeEventsPerDay));
        STORE_MAX_STORED_EVENTS_PER_APP = createFlag("measurement.store.max_stored_events_per_app", 100000, 100000, intLoader(MeasurementFlags.maxStoredEventsPerApp));
        UPLOAD_URL = createFlag("measurement.upload.url", "https://app-measurement.com/a", "https://app-measurement.com/a", MeasurementFlags.uploadUrl::get);
        UPLOAD_BACKOFF_PERIOD = createFlag("measurement.upload.backoff_period", 43200000L, 43200000L, BooleanFlagSupplier.INSTANCE);
        UPLOAD_WINDOW_INTERVAL = createFlag("measurement.upload.window_interval", 3600000L, 3600000L, LongFlagSupplier.INSTANCE);
        // Interval and delay defaults are Longs; on the millisecond scale, 3600000 is one hour,
        // 10000 ten seconds, 1000 one second, 500 half a second and 60000 one minute.
        UPLOAD_INTERVAL = createFlag("measurement.upload.interval", 3600000L, 3600000L, MeasurementFlags.uploadInterval::get);
        UPLOAD_REALTIME_UPLOAD_INTERVAL = createFlag("measurement.upload.realtime_upload_interval", 10000L, 10000L, MeasurementFlags.realtimeUploadInterval::get);
        UPLOAD_DEBUG_UPLOAD_INTERVAL = createFlag("measurement.upload.debug_upload_interval", 1000L, 1000L, MeasurementFlags.debugUploadInterval::get);
        UPLOAD_MINIMUM_DELAY = createFlag("measurement.upload.minimum_delay", 500L, 500L, MeasurementFlags.uploadMinimumDelay::get);
        ALARM_MANAGER_MINIMUM_INTERVAL = createFlag("measurement.alarm_manager.minimum_interval", 60000L, 60000L, MeasurementFlags.alarmManagerMinimumInterval::get);
        UPLOAD_STALE_DATA_DELETION_INTERVAL = createFlag("measurement.upload.stale_data_deletion_interval", 86400000L, 86400000L, MeasurementFlags.staleDataDeletionInterval::get);
        // 604800000 is 7 × 86400000, seven days on the millisecond scale.
        UPLOAD_REFRESH_BLACKLISTED_CONFIG_INTERVAL = createFlag("measurement.upload.refresh_blacklisted_config_interval", 604800000L, 604800000L, MeasurementFlags.refreshBlacklistedConfigInterval::get);
        UPLOAD_INITIAL_UPLOAD_DELAY_TIME = createFlag("measurement.upload.initial_upload_delay_time", 15000L, 15000L, MeasurementFlags.initialUploadDelayTime::get);
        UPLOAD_RETRY_TIME = createFlag("measurement.upload.retry_time", 1800000L, 1800000L, MeasurementFlags.retryTime::get);
        // The retry count is an Integer loaded through intLoader, while the retry time above is a
        // Long read directly from its holder.
        UPLOAD_RETRY_COUNT = createFlag("measurement.upload.retry_count", 6, 6, intLoader(MeasurementFlags.retryCount));
        // 2419200000 is 28 × 86400000 and exceeds Integer.MAX_VALUE (2147483647), so this default
        // needs the L suffix to compile as a long literal.
        UPLOAD_MAX_QUEUE_TIME = createFlag("measurement.upload.max_queue_time", 2419200000L, 2419200000L, MeasurementFlags.maxQueueTime::get);
        LIFETIME_VALUE_MAX_CURRENCY_TRACKED = createFlag("measurement.lifetimevalue.max_currency_tracked", 4, 4, intLoader(MeasurementFlags.maxCurrencyTracked));
        AUDIENCE_FILTER_RESULT_MAX_COUNT = createFlag("measurement.audience.filter_result_max_count", 200, 200, intLoader(MeasurementFlags.audienceFilterResultMaxCount));
        // With a null loader, Flag.resolve caches null for this flag during a refresh and returns
        // the default 25 on worker threads, so main-thread reads also give 25; the next two flags
        // behave the same way with 500 and 25.
        UPLOAD_MAX_PUBLIC_USER_PROPERTIES = createFlag("measurement.upload.max_public_user_properties", 25, 25, null);
        UPLOAD_MAX_EVENT_NAME_CARDINALITY = createFlag("measurement.upload.max_event_name_cardinality", 500, 500, null);
        UPLOAD_MAX_PUBLIC_EVENT_PARAMS = createFlag("measurement.upload.max_public_event_params", 25, 25, null);
        // The key names its unit, so 5000 is five seconds.
        SERVICE_CLIENT_IDLE_DISCONNECT_MILLIS = createFlag("measurement.service_client.idle_disconnect_millis", 5000L, 5000L, MeasurementFlags.serviceClientIdleDisconnectMillis::get);
        // Builder flags repeat the key and default given to createFlag, and ::get binds the
        // builder's flag object once, here in the static block.
        TEST_BOOLEAN_FLAG = createFlag("measurement.test.boolean_flag", false, false, FLAGS.booleanFlag("measurement.test.boolean_flag", false)::get);
        TEST_STRING_FLAG = createFlag("measurement.test.string_flag", "---", "---", FLAGS.stringFlag("measurement.test.string_flag", "---")::get);
        TEST_LONG_FLAG = createFlag("measurement.test.long_flag", -1L, -1L, FLAGS.longFlag("measurement.test.long_flag", -1L)::get);
        // Declared to the builder as a long flag with -2L and narrowed by intLoader, so a loaded
        // value is an Integer, matching the type of the default -2.
        TEST_INT_FLAG = createFlag("measurement.test.int_flag", -2, -2, intLoader(FLAGS.longFlag("measurement.test.int_flag", -2L)));
        TEST_DOUBLE_FLAG = createFlag("measurement.test.double_flag", Double.valueOf(-3.0d), Double.valueOf(-3.0d), FLAGS.doubleFlag("measurement.test.double_flag", -3.0d)::get);
        EXPERIMENT_MAX_IDS = createFlag("measurement.experiment.max_ids", 50, 50, intLoader(MeasurementFlags.maxExperimentIds));
        MAX_BUNDLES_PER_ITERATION = createFlag("measurement.max_bundles_per_iteration", 100, 100, intLoader(MeasurementFlags.maxBundlesPerIteration));
        // The same seven-day figure, 604800000, as the refresh interval for blacklisted config.
        SDK_ATTRIBUTION_CACHE_TTL = createFlag("measurement.sdk.attribution.cache.ttl", 604800000L, 604800000L, MeasurementFlags.sdkAttributionCacheTtl::get);
        VALIDATION_INTERNAL_LIMITS_INTERNAL_EVENT_PARAMS = createFlag("measurement.validation.internal_limits_internal_event_params", true, true, FLAGS.booleanFlag("measurement.validation.internal_limits_internal_event_params", true)::get);
        COLLECTION_LOG_EVENT_AND_BUNDLE_V2 = createFlag("measurement.collection.log_event_and_bundle_v2", true, true, FLAGS.booleanFlag("measurement.collection.log_event_and_bundle_v2", true)::get);
        // Another flag without a loader; like the upload limits above, it resolves to its default,
        // false, unless a caller passes a non-null override.
        QUALITY_CHECKSUM = createFlag("measurement.quality.checksum", false, false, null);
        // Each key string is written twice, once for the Flag and once for the builder; keep both
        // copies identical when renaming, because getName reports the first and the loader reads
        // the second.
        AUDIENCE_USE_BUNDLE_END_TIMESTAMP_FOR_NON_SEQUENCE_PROPERTY_FILTERS = createFlag("measurement.audience.use_bundle_end_timestamp_for_non_sequence_property_filters", false, false, FLAGS.booleanFlag("measurement.audience.use_bundle_end_timestamp_for_non_sequence_property_filters", false)::get);
        AUDIENCE_REFRESH_EVENT_COUNT_FILTERS_TIMESTAMP = createFlag("measurement.audience.refresh_event_count_filters_timestamp", false, false, FLAGS.booleanFlag("measurement.audience.refresh_event_count_filters_timestamp", false)::get);
        AUDIENCE_USE_BUNDLE_TIMESTAMP_FOR_EVENT_COUNT_FILTERS = createFlag("measurement.audience.use_bundle_timestamp_for_event_count_filters", false, false, FLAGS.booleanFlag("measurement.audience.use_bundle_timestamp_for_event_count_filters", false)::get);
        SDK_COLLECTION_RETRIEVE_DEEPLINK_FROM_BOW_2 = createFlag("measurement.sdk.collection.retrieve_deeplink_from_bow_2", true, true, FLAGS.booleanFlag("measurement.sdk.collection.retrieve_deeplink_from_bow_2", true)::get);
        // The key ends in campaign2 without an underscore, even though the constant name has one;
        // loaders look up the string, not the constant name.
        SDK_COLLECTION_LAST_DEEP_LINK_REFERRER_CAMPAIGN_2 = createFlag("measurement.sdk.collection.last_deep_link_referrer_campaign2", false, false, FLAGS.booleanFlag("measurement.sdk.collection.last_deep_link_referrer_campaign2", false)::get);
        LIFECYCLE_APP_IN_BACKGROUND_PARAMETER = createFlag("measurement.lifecycle.app_in_background_parameter", false, false, ValueSupplier.INSTANCE);
        INTEGRATION_DISABLE_FIREBASE_INSTANCE_ID = createFlag("measurement.integration.disable_firebase_instance_id", false, false, FLAGS.booleanFlag("measurement.integration.disable_firebase_instance_id", false)::get);
        COLLECTION_SERVICE_UPDATE_WITH_ANALYTICS_FIX = createFlag("measurement.collection.service.update_with_analytics_fix", false, false, FLAGS.booleanFlag("measurement.collection.service.update_with_analytics_fix", false)::get);
        CLIENT_FIREBASE_FEATURE_ROLLOUT_V1_ENABLE = createFlag("measurement.client.firebase_feature_rollout.v1.enable", true, true, FLAGS.booleanFlag("measurement.client.firebase_feature_rollout.v1.enable", true)::get);
        CLIENT_SESSIONS_CHECK_ON_RESET_AND_ENABLE_2 = createFlag("measurement.client.sessions.check_on_reset_and_enable2", true, true, FLAGS.booleanFlag("measurement.client.sessions.check_on_reset_and_enable2", true)::get);
        SCHEDULER_TASK_THREAD_CLEANUP_ON_EXIT = createFlag("measurement.scheduler.task_thread.cleanup_on_exit", false, false, ConfigSupplier.INSTANCE);
        // Read through the TruncateFixFlags holder instead of the FLAGS builder, so its value
        // comes from that holder's own flag object.
        UPLOAD_FILE_TRUNCATE_FIX = createFlag("measurement.upload.file_truncate_fix", false, false, TruncateFixFlags.truncateFixFlag::get);
        COLLECTION_SYNTHETIC_DATA_MITIGATION = createFlag("measurement.collection.synthetic_data_mitigation", false, false, ProviderB.INSTANCE);
        ANDROID_ID_DELETE_FEATURE = createFlag("measurement.androidId.delete_feature", true, true, FLAGS.booleanFlag("measurement.androidId.delete_feature", true)::get);
        // A long builder flag narrowed by intLoader; 203600 is far below Integer.MAX_VALUE, so
        // narrowing it keeps every bit.
        SERVICE_STORAGE_CONSENT_SUPPORT_VERSION = createFlag("measurement.service.storage_consent_support_version", 203600, 203600, intLoader(FLAGS.longFlag("measurement.service.storage_consent_support_version", 203600L)));
        CLIENT_CLICK_IDENTIFIER_CONTROL_DEV = createFlag("measurement.client.click_identifier_control.dev", false, false, FLAGS.booleanFlag("measurement.client.click_identifier_control.dev", false)::get);
        SERVICE_CLICK_IDENTIFIER_CONTROL = createFlag("measurement.service.click_identifier_control", false, false, FLAGS.booleanFlag("measurement.service.click_identifier_control", false)::get);
        CLIENT_CONSENT_GMP_APP_ID_WORKER_THREAD_FIX = createFlag("measurement.client.consent.gmpappid_worker_thread_fix", true, true, FLAGS.booleanFlag("measurement.client.consent.gmpappid_worker_thread_fix", true)::get);
        MODULE_PIXIE_FIX_ARRAY = createFlag("measurement.module.pixie.fix_array", true, true, FLAGS.booleanFlag("measurement.module.pixie.fix_array", true)::get);
        // Most adid_zero flags read AdidZeroFlags holder fields; app_instance_id_fix below uses
        // the SessionSupplier instance instead.
        ADID_ZERO_SERVICE = createFlag("measurement.adid_zero.service", true, true, AdidZeroFlags.service::get);
        ADID_ZERO_REMOVE_LAIR_IF_ADID_ZERO_FALSE = createFlag("measurement.adid_zero.remove_lair_if_adidzero_false", true, true, StringSupplier.INSTANCE);
        ADID_ZERO_REMOVE_LAIR_IF_USER_ID_CLEARED = createFlag("measurement.adid_zero.remove_lair_if_userid_cleared", true, true, AdidZeroFlags.removeLairIfUserIdCleared::get);
        ADID_ZERO_REMOVE_LAIR_ON_ID_VALUE_CHANGE_ONLY = createFlag("measurement.adid_zero.remove_lair_on_id_value_change_only", true, true, AdidZeroFlags.removeLairOnIdValueChangeOnly::get);
        ADID_ZERO_ADID_UID = createFlag("measurement.adid_zero.adid_uid", false, false, AdidZeroFlags.adidUid::get);
        ADID_ZERO_APP_INSTANCE_ID_FIX = createFlag("measurement.adid_zero.app_instance_id_fix", true, true, SessionSupplier.INSTANCE);
        SERVICE_REFACTOR_PACKAGE_SIDE_SCREEN = createFlag("measurement.service.refactor.package_side_screen", true, true, FLAGS.booleanFlag("measurement.service.refactor.package_side_screen", true)::get);
        ENHANCED_CAMPAIGN_SERVICE = createFlag("measurement.enhanced_campaign.service", false, false, FLAGS.booleanFlag("measurement.enhanced_campaign.service", false)::get);
        ENHANCED_CAMPAIGN_CLIENT = createFlag("measurement.enhanced_campaign.client", false, false, FLAGS.booleanFlag("measurement.enhanced_campaign.client", false)::get);
        SERVICE_STORE_NULL_SAFELIST = createFlag("measurement.service.store_null_safelist", false, false, FLAGS.booleanFlag("measurement.service.store_null_safelist", false)::get);
        // Created last, so it is the final entry in allFlags and the last cache that Flag.resolve
        // refreshes in each pass.
        SERVICE_STORE_SAFELIST = createFlag("measurement.service.store_safelist", false, false, FLAGS.booleanFlag("measurement.service.store_safelist", false)::get);
    }
}
