/*
 * Times ad unit exposures: begin records a start time per ad unit id in a concurrent map, and end
 * removes it and posts an _xa event whose _xt parameter is the elapsed time.
 */
package app.measurement;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Ad unit exposures: each begins at a time and, when it ends, is logged as the _xa event with its length. */
public final class AdExposureTracker {
    public final AppContext host;
    /** When each ad unit's exposure began. */
    public final Map<String, Long> exposures = new ConcurrentHashMap<>();

    public AdExposureTracker(AppContext host) {
        this.host = host;
    }

    public final void begin(String adUnitId, long time) {
        exposures.put(adUnitId, time);
    }

    public final void end(String adUnitId, long time) {
        // remove makes each begin count once, so a second end for the same id finds nothing and is
        // logged as unknown. A repeated begin only moves the start.
        Long began = exposures.remove(adUnitId);
        if (began == null) {
            host.getLogger().error().log("Call to endAdUnitExposure for unknown ad unit id", adUnitId);
            return;
        }
        Bundle params = new Bundle();
        params.putString("_ai", adUnitId);
        params.putLong("_xt", time - began);
        host.getBackend().post(() -> host.getDataSource().logEvent("am", "_xa", host.getClock().now(), params));
    }
}
