/*
 * Typed read access to the measurement limits, intervals, cache lifetimes and upload endpoint
 * parts, with one getter per setting. Callers get each setting through this interface and never
 * handle raw flag values. Most getters answer a long. Only the config URL authority and scheme and
 * the upload URL answer strings. An implementation must supply every getter. The interface gives
 * no defaults.
 */
package app.measurement.bridge;

/**
 * The typed getters of the measurement flags; MeasurementFlags reads each from its flag value.
 */
public interface MeasurementFlagSet {
    long getAdIdCacheTime();
    long getAlarmManagerMinimumInterval();
    long getAudienceFilterResultMaxCount();
    long getConfigCacheTime();
    /**
     * The authority and scheme are separate strings, so a caller joins them to form the config
     * address.
     */
    String getConfigUrlAuthority();
    String getConfigUrlScheme();
    long getDebugUploadInterval();
    long getInitialUploadDelayTime();
    long getMaxBatchSize();
    long getMaxBundleSize();
    long getMaxBundles();
    long getMaxBundlesPerIteration();
    long getMaxConversionsPerDay();
    long getMaxCurrencyTracked();
    long getMaxErrorEventsPerDay();
    long getMaxEventsPerBundle();
    long getMaxEventsPerDay();
    long getMaxExperimentIds();
    long getMaxPublicEventsPerDay();
    long getMaxQueueTime();
    long getMaxRealtimeEventsPerDay();
    long getMaxStoredEventsPerApp();
    long getMonitoringSamplePeriodMillis();
    long getRealtimeUploadInterval();
    long getRefreshBlacklistedConfigInterval();
    long getRetryCount();
    long getRetryTime();
    long getSdkAttributionCacheTtl();
    long getServiceClientIdleDisconnectMillis();
    long getStaleDataDeletionInterval();
    long getUploadBackoffPeriod();
    long getUploadInterval();
    long getUploadMinimumDelay();
    String getUploadUrl();
    long getUploadWindowInterval();
}
