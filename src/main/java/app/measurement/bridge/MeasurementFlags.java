/*
 * Declares the measurement settings as flag objects, each with a name and a built-in default, and
 * exposes them through typed getters. The static block creates every flag once, when the class
 * initializes, from a single FlagBuilder bound to the measurement package Uri. Long flags come
 * from longFlag and string flags from stringFlag. Each getter calls get() on its flag and casts
 * the result, to Long and then unboxed for long flags, or to String. This class keeps no copy of
 * any value, and whatever get() returns is passed straight through.
 */
package app.measurement.bridge;

public final class MeasurementFlags implements MeasurementFlagSet {
    /**
     * All fields are final and assigned only in the static block, so each is set exactly once,
     * when the class initializes.
     */
    public static final FlagValue adIdCacheTime;
    public static final FlagValue maxBundlesPerIteration;
    public static final FlagValue configCacheTime;
    public static final FlagValue logTag;
    public static final FlagValue configUrlAuthority;
    public static final FlagValue configUrlScheme;
    public static final FlagValue debugUploadInterval;
    public static final FlagValue maxCurrencyTracked;
    public static final FlagValue maxStoredEventsPerApp;
    public static final FlagValue maxExperimentIds;
    public static final FlagValue audienceFilterResultMaxCount;
    public static final FlagValue alarmManagerMinimumInterval;
    public static final FlagValue uploadMinimumDelay;
    public static final FlagValue monitoringSamplePeriodMillis;
    public static final FlagValue realtimeUploadInterval;
    public static final FlagValue refreshBlacklistedConfigInterval;
    public static final FlagValue configCacheTimeService;
    public static final FlagValue serviceClientIdleDisconnectMillis;
    public static final FlagValue logTagService;
    public static final FlagValue staleDataDeletionInterval;
    public static final FlagValue sdkAttributionCacheTtl;
    public static final FlagValue uploadBackoffPeriod;
    public static final FlagValue initialUploadDelayTime;
    public static final FlagValue uploadInterval;
    public static final FlagValue maxBundleSize;
    public static final FlagValue maxBundles;
    public static final FlagValue maxConversionsPerDay;
    public static final FlagValue maxErrorEventsPerDay;
    public static final FlagValue maxEventsPerBundle;
    public static final FlagValue maxEventsPerDay;
    public static final FlagValue maxPublicEventsPerDay;
    public static final FlagValue maxQueueTime;
    public static final FlagValue maxRealtimeEventsPerDay;
    public static final FlagValue maxBatchSize;
    public static final FlagValue retryCount;
    public static final FlagValue retryTime;
    public static final FlagValue uploadUrl;
    public static final FlagValue uploadWindowInterval;

    static {
        // One builder serves every flag below, so they all share its Uri and its skipGservices
        // value of false.
        FlagBuilder flagBuilder = new FlagBuilder(PackageUris.forPackage("com.google.android.gms.measurement"));
        // Each call pairs a flag name with its default, and longFlag boxes the long default into a
        // Long.
        adIdCacheTime = flagBuilder.longFlag("measurement.ad_id_cache_time", 10000L);
        maxBundlesPerIteration = flagBuilder.longFlag("measurement.max_bundles_per_iteration", 100L);
        // 86400000 equals 24 × 60 × 60 × 1000; monitoringSamplePeriodMillis and
        // staleDataDeletionInterval use the same default.
        configCacheTime = flagBuilder.longFlag("measurement.config.cache_time", 86400000L);
        // String flags keep their default as given, because StringFlag.normalize returns values
        // unchanged.
        logTag = flagBuilder.stringFlag("measurement.log_tag", "FA");
        // The config URL is split into separate scheme and authority flags, while uploadUrl below
        // holds one complete URL string.
        configUrlAuthority = flagBuilder.stringFlag("measurement.config.url_authority", "app-measurement.com");
        configUrlScheme = flagBuilder.stringFlag("measurement.config.url_scheme", "https");
        debugUploadInterval = flagBuilder.longFlag("measurement.upload.debug_upload_interval", 1000L);
        maxCurrencyTracked = flagBuilder.longFlag("measurement.lifetimevalue.max_currency_tracked", 4L);
        maxStoredEventsPerApp = flagBuilder.longFlag("measurement.store.max_stored_events_per_app", 100000L);
        maxExperimentIds = flagBuilder.longFlag("measurement.experiment.max_ids", 50L);
        audienceFilterResultMaxCount = flagBuilder.longFlag("measurement.audience.filter_result_max_count", 200L);
        alarmManagerMinimumInterval = flagBuilder.longFlag("measurement.alarm_manager.minimum_interval", 60000L);
        uploadMinimumDelay = flagBuilder.longFlag("measurement.upload.minimum_delay", 500L);
        // The name states millis, so this default of 86400000 is 24 hours.
        monitoringSamplePeriodMillis = flagBuilder.longFlag("measurement.monitoring.sample_period_millis", 86400000L);
        realtimeUploadInterval = flagBuilder.longFlag("measurement.upload.realtime_upload_interval", 10000L);
        // 604800000 is 7 × 86400000, and sdkAttributionCacheTtl uses the same default.
        refreshBlacklistedConfigInterval = flagBuilder.longFlag("measurement.upload.refresh_blacklisted_config_interval", 604800000L);
        // 3600000 is 60 × 60 × 1000, one twenty-fourth of the configCacheTime default;
        // uploadInterval and uploadWindowInterval share it.
        configCacheTimeService = flagBuilder.longFlag("measurement.config.cache_time.service", 3600000L);
        // The name states millis, so 5000 is 5 seconds.
        serviceClientIdleDisconnectMillis = flagBuilder.longFlag("measurement.service_client.idle_disconnect_millis", 5000L);
        logTagService = flagBuilder.stringFlag("measurement.log_tag.service", "FA-SVC");
        staleDataDeletionInterval = flagBuilder.longFlag("measurement.upload.stale_data_deletion_interval", 86400000L);
        sdkAttributionCacheTtl = flagBuilder.longFlag("measurement.sdk.attribution.cache.ttl", 604800000L);
        // 43200000 is half of 86400000.
        uploadBackoffPeriod = flagBuilder.longFlag("measurement.upload.backoff_period", 43200000L);
        initialUploadDelayTime = flagBuilder.longFlag("measurement.upload.initial_upload_delay_time", 15000L);
        uploadInterval = flagBuilder.longFlag("measurement.upload.interval", 3600000L);
        // 65536 is 2 to the 16th power, and maxBatchSize uses the same default.
        maxBundleSize = flagBuilder.longFlag("measurement.upload.max_bundle_size", 65536L);
        maxBundles = flagBuilder.longFlag("measurement.upload.max_bundles", 100L);
        maxConversionsPerDay = flagBuilder.longFlag("measurement.upload.max_conversions_per_day", 500L);
        maxErrorEventsPerDay = flagBuilder.longFlag("measurement.upload.max_error_events_per_day", 1000L);
        maxEventsPerBundle = flagBuilder.longFlag("measurement.upload.max_events_per_bundle", 1000L);
        maxEventsPerDay = flagBuilder.longFlag("measurement.upload.max_events_per_day", 100000L);
        maxPublicEventsPerDay = flagBuilder.longFlag("measurement.upload.max_public_events_per_day", 50000L);
        // 2419200000 is 28 × 86400000 and exceeds Integer.MAX_VALUE, so the literal needs the L
        // suffix and a long flag.
        maxQueueTime = flagBuilder.longFlag("measurement.upload.max_queue_time", 2419200000L);
        // This default of 10 is far below the 100000 default of maxEventsPerDay.
        maxRealtimeEventsPerDay = flagBuilder.longFlag("measurement.upload.max_realtime_events_per_day", 10L);
        maxBatchSize = flagBuilder.longFlag("measurement.upload.max_batch_size", 65536L);
        retryCount = flagBuilder.longFlag("measurement.upload.retry_count", 6L);
        // 1800000 is half of the 3600000 used for uploadInterval.
        retryTime = flagBuilder.longFlag("measurement.upload.retry_time", 1800000L);
        // Unlike the scheme and authority pair above, this flag holds an entire URL string.
        uploadUrl = flagBuilder.stringFlag("measurement.upload.url", "https://app-measurement.com/a");
        uploadWindowInterval = flagBuilder.longFlag("measurement.upload.window_interval", 3600000L);
    }

    @Override
    public final long getAdIdCacheTime() {
        // Unboxing throws NullPointerException if get() returns null, and the cast throws
        // ClassCastException if the value is not a Long.
        return ((Long) adIdCacheTime.get()).longValue();
    }

    @Override
    public final long getAlarmManagerMinimumInterval() {
        return ((Long) alarmManagerMinimumInterval.get()).longValue();
    }

    @Override
    public final long getAudienceFilterResultMaxCount() {
        return ((Long) audienceFilterResultMaxCount.get()).longValue();
    }

    @Override
    public final long getConfigCacheTime() {
        return ((Long) configCacheTime.get()).longValue();
    }

    @Override
    public final String getConfigUrlAuthority() {
        // String getters only cast the flag value and do no conversion or validation.
        return (String) configUrlAuthority.get();
    }

    @Override
    public final String getConfigUrlScheme() {
        return (String) configUrlScheme.get();
    }

    @Override
    public final long getDebugUploadInterval() {
        return ((Long) debugUploadInterval.get()).longValue();
    }

    @Override
    public final long getInitialUploadDelayTime() {
        return ((Long) initialUploadDelayTime.get()).longValue();
    }

    @Override
    public final long getMaxBatchSize() {
        return ((Long) maxBatchSize.get()).longValue();
    }

    @Override
    public final long getMaxBundleSize() {
        return ((Long) maxBundleSize.get()).longValue();
    }

    @Override
    public final long getMaxBundles() {
        return ((Long) maxBundles.get()).longValue();
    }

    @Override
    public final long getMaxBundlesPerIteration() {
        return ((Long) maxBundlesPerIteration.get()).longValue();
    }

    @Override
    public final long getMaxConversionsPerDay() {
        return ((Long) maxConversionsPerDay.get()).longValue();
    }

    @Override
    public final long getMaxCurrencyTracked() {
        return ((Long) maxCurrencyTracked.get()).longValue();
    }

    @Override
    public final long getMaxErrorEventsPerDay() {
        return ((Long) maxErrorEventsPerDay.get()).longValue();
    }

    @Override
    public final long getMaxEventsPerBundle() {
        return ((Long) maxEventsPerBundle.get()).longValue();
    }

    @Override
    public final long getMaxEventsPerDay() {
        return ((Long) maxEventsPerDay.get()).longValue();
    }

    @Override
    public final long getMaxExperimentIds() {
        return ((Long) maxExperimentIds.get()).longValue();
    }

    @Override
    public final long getMaxPublicEventsPerDay() {
        return ((Long) maxPublicEventsPerDay.get()).longValue();
    }

    @Override
    public final long getMaxQueueTime() {
        // Returned as a long because the 2419200000 default would not fit in an int.
        return ((Long) maxQueueTime.get()).longValue();
    }

    @Override
    public final long getMaxRealtimeEventsPerDay() {
        return ((Long) maxRealtimeEventsPerDay.get()).longValue();
    }

    @Override
    public final long getMaxStoredEventsPerApp() {
        return ((Long) maxStoredEventsPerApp.get()).longValue();
    }

    @Override
    public final long getMonitoringSamplePeriodMillis() {
        return ((Long) monitoringSamplePeriodMillis.get()).longValue();
    }

    @Override
    public final long getRealtimeUploadInterval() {
        return ((Long) realtimeUploadInterval.get()).longValue();
    }

    @Override
    public final long getRefreshBlacklistedConfigInterval() {
        return ((Long) refreshBlacklistedConfigInterval.get()).longValue();
    }

    @Override
    public final long getRetryCount() {
        return ((Long) retryCount.get()).longValue();
    }

    @Override
    public final long getRetryTime() {
        return ((Long) retryTime.get()).longValue();
    }

    @Override
    public final long getSdkAttributionCacheTtl() {
        return ((Long) sdkAttributionCacheTtl.get()).longValue();
    }

    @Override
    public final long getServiceClientIdleDisconnectMillis() {
        return ((Long) serviceClientIdleDisconnectMillis.get()).longValue();
    }

    @Override
    public final long getStaleDataDeletionInterval() {
        return ((Long) staleDataDeletionInterval.get()).longValue();
    }

    @Override
    public final long getUploadBackoffPeriod() {
        return ((Long) uploadBackoffPeriod.get()).longValue();
    }

    @Override
    public final long getUploadInterval() {
        return ((Long) uploadInterval.get()).longValue();
    }

    @Override
    public final long getUploadMinimumDelay() {
        return ((Long) uploadMinimumDelay.get()).longValue();
    }

    @Override
    public final String getUploadUrl() {
        // Returns the whole upload URL exactly as the flag holds it.
        return (String) uploadUrl.get();
    }

    @Override
    public final long getUploadWindowInterval() {
        return ((Long) uploadWindowInterval.get()).longValue();
    }
}
