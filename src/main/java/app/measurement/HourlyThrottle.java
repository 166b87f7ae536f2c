/*
 * Records the elapsed-realtime of the last mark and reports whether an hour has passed since then.
 */
package app.measurement;

import app.common.internal.Preconditions;
import common.util.Clock;

public final class HourlyThrottle {
    public final Clock clock;
    public long lastTimestamp;

    public HourlyThrottle(Clock clock) {
        Preconditions.checkNotNull(clock);
        this.clock = clock;
    }

    public final void markNow() {
        this.lastTimestamp = this.clock.elapsedRealtime();
    }

    public final boolean isExpired(long intervalMillis) {
        // Zero means never marked or reset, so it counts as expired.
        if (this.lastTimestamp == 0) {
            return true;
        }
        // Expires once 3600000 ms, one hour, have elapsed since the mark.
        return this.clock.elapsedRealtime() - this.lastTimestamp >= 3600000;
    }

    public final void reset() {
        this.lastTimestamp = 0;
    }
}
