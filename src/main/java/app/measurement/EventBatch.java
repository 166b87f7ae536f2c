/*
 * Accumulates BridgeEvents with their original timestamps in two parallel lists and tracks their
 * total serialized size. addEvent rejects an event that falls in a different hour from the first
 * event or would reach the byte limit. It also returns false right after storing the event that
 * fills the count limit. A false result therefore means the batch should be closed, though only in
 * the last case was the event kept.
 */
package app.measurement;

import java.util.ArrayList;
import java.util.List;

import app.common.internal.Preconditions;
import app.measurement.bridge.BridgeEvent;

/**
 * Collects events into a batch within size and count limits.
 */
public final class EventBatch {
    public final AppMeasurementRuntime runtime;
    public BridgeEvent lastEvent;
    public List timestamps; // Timestamps of original events.

    public List events;

    public long totalSize; // Number of bytes in serialized bundles.

    public final boolean addEvent(long timestamp, BridgeEvent event) {
        Preconditions.checkNotNull(event);

        if (this.events == null) {
            this.events = new ArrayList<>();
        }

        if (this.timestamps == null) {
            this.timestamps = new ArrayList<>();
        }

        // All events in a batch must fall in the same hour.
        if (this.events.size() > 0) {
            // Rejected events leave the lists and totalSize untouched.
            if (getHourBucket((BridgeEvent) this.events.get(0)) != getHourBucket(event)) {
                return false;
            }
        }

        // The size check uses >=, so the total must stay strictly below UPLOAD_MAX_BUNDLE_SIZE,
        // and a negative resolved limit is clamped to 0, which rejects every event.
        long b = this.totalSize + event.getSerializedSize();
        this.runtime.getAppSettings();
        if (b >= Math.max(0, ((Integer) FlagDefinitions.UPLOAD_MAX_BUNDLE_SIZE.resolve(null)).intValue())) {
            return false;
        }

        this.totalSize = b;
        this.events.add(event);
        this.timestamps.add(timestamp);

        // The event is already stored at this point. max(1, ...) lets a batch hold at least one
        // event, and with a limit of 3 the third add keeps its event but returns false.
        int eventLimit = this.events.size();
        this.runtime.getAppSettings();
        if (eventLimit >= Math.max(1, ((Integer) FlagDefinitions.UPLOAD_MAX_EVENTS_PER_BUNDLE.resolve(null)).intValue())) {
            return false;
        }

        return true;
    }

    /**
     * Integer division of epoch milliseconds: 7,199,999 gives 1 and 7,200,000 gives 2.
     */
    public static final long getHourBucket(BridgeEvent event) {
        return event.getTimestamp() / 1000L / 60L / 60L;
    }

    public EventBatch(AppMeasurementRuntime runtime, EmptyHolder holder) {
        this.runtime = runtime;
    }
}
