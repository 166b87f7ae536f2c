/*
 * Immutable event record whose constructor copies the parameter bundle and drops entries with a
 * null key or null value, logging each drop. It requires a non-empty app id and name and turns an
 * empty origin into null. When a non-zero previous time lies after the event's time, it only warns
 * and does not reject. withPreviousTimestamp rebuilds the record through the same constructor, so
 * every check runs again.
 */
package app.measurement;

import android.os.Bundle;

import app.common.internal.Preconditions;
import com.google.android.gms.measurement.internal.EventParams;

import java.util.Iterator;

/**
 * An event as the runtime stores it: app, name, origin, its time, the time of the previous event of
 * the same name, and its parameters. Parameters without a value are left out.
 */
public final class EventPayload {
    public final String appId;
    public final String name;
    public final String origin;
    public final long timestamp;
    public final long previousTimestamp;
    public final EventParams params;

    public EventPayload(AppContext appContext, String origin, String appId, String name, long timestamp, long previousTimestamp, Bundle params) {
        Preconditions.checkNotEmpty(appId);
        Preconditions.checkNotEmpty(name);
        this.appId = appId;
        this.name = name;
        // Both null and empty origins end up as null.
        this.origin = origin == null || origin.isEmpty() ? null : origin;
        this.timestamp = timestamp;
        this.previousTimestamp = previousTimestamp;
        // Zero means no previous event: previous 0 with time 500 gives no warning, while previous
        // 900 with time 500 does.
        if (previousTimestamp != 0L && previousTimestamp > timestamp) {
            appContext.getLogger().warning().log("Event created with reverse previous/current timestamps. appId", AppLogger.formatAppId(appId));
        }
        // The bundle is copied, so removing keys below never changes the caller's bundle.
        Bundle copy = params == null ? new Bundle() : new Bundle(params);
        Iterator<String> keys = copy.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key == null || copy.get(key) == null) {
                appContext.getLogger().warning().log("Param value can't be null", key);
                // Removing through the iterator keeps the loop valid while the key set shrinks.
                keys.remove();
            }
        }
        this.params = new EventParams(copy);
    }

    /** The same event, with the time of the previous event of its name. */
    public final EventPayload withPreviousTimestamp(AppContext appContext, long previousTimestamp) {
        return new EventPayload(appContext, origin, appId, name, timestamp, previousTimestamp, params.toBundle());
    }

    @Override
    public final String toString() {
        return "Event{appId='" + appId + "', name='" + name + "', params=" + params + "}";
    }
}
