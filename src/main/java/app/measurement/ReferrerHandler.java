/*
 * Caches a campaign referrer in preferences and later turns it into a campaign event.
 * storeReferrer encodes the referrer path and bundle parameters as a URI string, stored together
 * with the current time. On the worker thread, sendCampaign logs a placeholder event if the cache
 * has outlived the configured time-to-live; otherwise it decodes the URI back into a bundle and
 * logs that. In both cases it then clears the stored string and resets the time. hasReferrer
 * treats a positive store time as presence, and clearExpired drops only the string.
 */
package app.measurement;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.WorkerThread;

public final class ReferrerHandler {
    public final AppContext measurement;

    public ReferrerHandler(AppContext appContext) {
        this.measurement = appContext;
    }

    @WorkerThread
    public final void storeReferrer(String referrer, Bundle referrerData) {
        String fallbackPath = "auto";
        String encoded;
        Uri uri;
        this.measurement.getBackend().checkOnWorkerThread();
        if (this.measurement.isMeasurementEnabled()) {
            // An empty bundle stores nothing, even when referrer text is present, and leaves
            // earlier stored values untouched.
            if (referrerData.isEmpty()) {
                encoded = null;
            } else {
                // An empty referrer path is replaced by "auto" before encoding.
                if (true == referrer.isEmpty()) {
                    referrer = fallbackPath;
                }
                Uri.Builder uriBuilder = new Uri.Builder();
                uriBuilder.path(referrer);
                for (String key : referrerData.keySet()) {
                    uriBuilder.appendQueryParameter(key, referrerData.getString(key));
                }
                uri = uriBuilder.build();
                encoded = uri.toString();
            }
            if (!TextUtils.isEmpty(encoded)) {
                this.measurement.getPrefs().referrer.set(encoded);
                this.measurement.getPrefs().referrerTime.set(this.measurement.getClock().now());
            }
        }
    }

    @WorkerThread
    public final void sendCampaign() {
        this.measurement.getBackend().checkOnWorkerThread();
        if (hasReferrer()) {
            // A stale cache is discarded, and a _cmpx event with placeholder source and medium is
            // logged instead.
            if (isReferrerStale()) {
                this.measurement.getPrefs().referrer.set(null);
                Bundle bundle = new Bundle();
                bundle.putString("source", "(not set)");
                bundle.putString("medium", "(not set)");
                bundle.putString("_cis", "intent");
                bundle.putLong("_cc", 1);
                this.measurement.getDataSource().logEvent("auto", "_cmpx", bundle);
            } else {
                Pair pair;
                String origin;
                String cached = this.measurement.getPrefs().referrer.get();
                // A stored time without a referrer string only logs a warning; both values are
                // still cleared below.
                if (TextUtils.isEmpty(cached)) {
                    this.measurement.getLogger().warning().log("Cache still valid but referrer not found");
                } else {
                    // Rounds the store time down to the hour, then steps back one hour: 7250000 ms
                    // gives 2 whole hours, minus 1, so 3600000.
                    long hourOrdinal = ((this.measurement.getPrefs().referrerTime.get() / 3600000) + -1) * 3600000;
                    Uri uri = Uri.parse(cached);
                    Bundle params = new Bundle();
                    pair = new Pair(uri.getPath(), params);
                    for (String key : uri.getQueryParameterNames()) {
                        params.putString(key, uri.getQueryParameter(key));
                    }
                    ((Bundle) pair.second).putLong("_cc", hourOrdinal);
                    origin = (String) pair.first;
                    // A parsed URI without a path falls back to the "app" origin.
                    if (origin == null) {
                        origin = "app";
                    }
                    this.measurement.getDataSource().logEvent(origin, "_cmp", (Bundle) pair.second);
                }
                this.measurement.getPrefs().referrer.set(null);
            }
            // The time is reset in both branches, so hasReferrer is false afterwards and a
            // repeated call does nothing.
            this.measurement.getPrefs().referrerTime.set(0);
        }
    }

    public final void clearExpired() {
        if (hasReferrer() && isReferrerStale()) {
            this.measurement.getPrefs().referrer.set(null);
        }
    }

    public final boolean hasReferrer() {
        return this.measurement.getPrefs().referrerTime.get() > 0;
    }

    public final boolean isReferrerStale() {
        // Without a stored time the cache is never stale.
        if (!hasReferrer()) {
            return false;
        }
        // Stale only when the elapsed time strictly exceeds the time-to-live flag; an age exactly
        // equal to it still counts as fresh.
        return this.measurement.getClock().now() - this.measurement.getPrefs().referrerTime.get() > this.measurement.getConfig().getLongFlag(null, FlagDefinitions.SDK_ATTRIBUTION_CACHE_TTL);
    }
}
