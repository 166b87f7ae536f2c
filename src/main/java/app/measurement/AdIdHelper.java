/*
 * Persists several upload and cleanup timestamps as long preferences and looks up the advertising
 * id and limit-ad-tracking flag through AdIdProvider. fetchAdIdInfo keeps one of two caches,
 * chosen by the ADID_ZERO_ADID_UID flag: per-key ServiceOptions entries, or the shared cachedAdId,
 * adIdExpiry and limitAdTracking fields. Either cache expires AD_ID_CACHE_TIME after the lookup
 * that filled it. getAdIdHash and getAdIdForConsent both go through fetchAdIdInfo, which requires
 * the component to be initialized.
 */
package app.measurement;

import android.util.Pair;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import adid.AdIdProvider;
import androidx.annotation.WorkerThread;

/**
 * Holds persisted upload and backoff timestamps and looks up the advertising id,
 * caching the result until an expiry taken from the config.
 *
 * <p>{@link #getAdIdForConsent} gates ID exposure on the AD_STORAGE consent flag —
 * when consent is denied we return an empty id and {@code false} regardless of the
 * cache.
 */
public final class AdIdHelper extends InitializableComponent {

    public String cachedAdId;

    public long adIdExpiry;

    public boolean limitAdTracking;

    // Per-key cache of advertising id lookups, used when the per-key flag is on.
    public final Map entries = new HashMap();

    /**
     * Field initializers run after the superclass constructor; requireNonNull makes construction
     * fail if getPrefs returns null. All five preferences default to 0.
     */
    public final LongPref lastDeleteStaleSetting = new LongPref(
        Objects.requireNonNull(appContext.getPrefs()),
        "last_delete_stale", 0L);

    public final LongPref backoffSetting = new LongPref(
        Objects.requireNonNull(appContext.getPrefs()),
        "backoff", 0L);

    public final LongPref lastUploadSetting = new LongPref(
        Objects.requireNonNull(appContext.getPrefs()),
        "last_upload", 0L);

    public final LongPref lastUploadAttemptSetting = new LongPref(
        Objects.requireNonNull(appContext.getPrefs()),
        "last_upload_attempt", 0L);

    public final LongPref midnightOffsetSetting = new LongPref(
        Objects.requireNonNull(appContext.getPrefs()),
        "midnight_offset", 0L);

    public AdIdHelper(AppMeasurementRuntime appMeasurement) {
        super(appMeasurement);
    }

    @Override
    public final boolean onInitialize() {
        return false;
    }

    @Deprecated
    @WorkerThread
    public final String getAdIdHash(String pkg) {
        checkInitialized();
        // Never null here: every path of fetchAdIdInfo yields a string, "" on failure, so a failed
        // lookup still produces a hash.
        String id = (String) fetchAdIdInfo(pkg).first;
        MessageDigest md = ScreenUtils.getMessageDigest();
        if (md == null) {
            return null;
        }
        // Signum 1 reads the digest as a non-negative number, and %032X prints upper-case hex
        // zero-padded to at least 32 digits; getBytes uses the platform default charset.
        return String.format(Locale.US, "%032X",
            new BigInteger(1, md.digest(id.getBytes())));
    }

    @Deprecated
    @WorkerThread
    public final Pair fetchAdIdInfo(String pkg) {
        checkInitialized();
        long now = appContext.getClock().now();

        if (appContext.getConfig().getBooleanFlag(
                null, FlagDefinitions.ADID_ZERO_ADID_UID)) {
            ServiceOptions entry = (ServiceOptions) entries.get(pkg);
            // For example, now 1000 and a cache time of 500 give a timeout of 1500: a call at 1499
            // hits, and a call at 1500 looks up again.
            if (entry != null && now < entry.timeoutMillis) {
                return new Pair(entry.name, entry.enabled);
            }

            AdIdProvider.setIgnoringStrictMode(true);
            ServiceOptions fresh;
            long ttl = now + appContext.getConfig().getLongFlag(
                pkg, FlagDefinitions.AD_ID_CACHE_TIME);
            try {
                AdIdProvider.Info info =
                    AdIdProvider.getInfo(appContext.getContext());
                if (info == null) {
                    return new Pair("", Boolean.FALSE);
                }
                String id = info.getId();
                fresh = (id != null)
                    ? new ServiceOptions(id, info.isLimitAdTrackingEnabled(), ttl)
                    : new ServiceOptions("", info.isLimitAdTrackingEnabled(), ttl);
            } catch (Exception ex) {
                appContext.getLogger().error().log("Unable to get advertising id", ex);
                // Failures are cached too, as an empty id with tracking not limited, so no retry
                // happens until ttl passes.
                fresh = new ServiceOptions("", false, ttl);
            }
            entries.put(pkg, fresh);
            AdIdProvider.setIgnoringStrictMode(false);
            return new Pair(fresh.name, fresh.enabled);
        }

        // This cache is not keyed: one id serves every pkg, and pkg only selects the cache time on
        // refresh.
        if (cachedAdId != null && now < adIdExpiry) {
            return new Pair(cachedAdId, limitAdTracking);
        }

        // The expiry is advanced before the lookup, so a failure also suppresses retries. A null
        // info leaves cachedAdId unchanged, and if it is still null the next call looks up again.
        adIdExpiry = now + appContext.getConfig().getLongFlag(
            pkg, FlagDefinitions.AD_ID_CACHE_TIME);
        AdIdProvider.setIgnoringStrictMode(true);
        try {
            AdIdProvider.Info info =
                AdIdProvider.getInfo(appContext.getContext());
            if (info == null) {
                return new Pair("", Boolean.FALSE);
            }
            cachedAdId = "";
            String id = info.getId();
            if (id != null) {
                cachedAdId = id;
            }
            limitAdTracking = info.isLimitAdTrackingEnabled();
        } catch (Exception ex) {
            appContext.getLogger().error().log("Unable to get advertising id", ex);
            // limitAdTracking keeps its previous value on this path.
            cachedAdId = "";
        }
        AdIdProvider.setIgnoringStrictMode(false);
        return new Pair(cachedAdId, limitAdTracking);
    }

    @WorkerThread
    public final Pair getAdIdForConsent(String pkg, ConsentSettings consent) {
        if (consent.isAllowed(ConsentType.AD_STORAGE)) {
            return fetchAdIdInfo(pkg);
        }
        return new Pair("", Boolean.FALSE);
    }
}
