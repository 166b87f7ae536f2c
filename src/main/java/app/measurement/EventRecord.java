/*
 * Value form of an analytics event (name, origin, params and timestamp) that converts to and from
 * EventParcel. fromEvent builds a record from a parcel, and toEvent builds a new parcel from a
 * record. params is never null, and toEvent hands the parcel its own Bundle copy.
 */
package app.measurement;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.EventParams;
import com.google.android.gms.measurement.internal.EventParcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class EventRecord {
    @NonNull
    public final String name;
    @NonNull
    public final Bundle params;
    @NonNull
    public final String origin;
    public final long timestamp;

    public static EventRecord fromEvent(EventParcel event) {
        return new EventRecord(event.name, event.origin, event.params.toBundle(), event.timestamp);
    }

    public EventRecord(@NonNull String name, @NonNull String origin, @Nullable Bundle params, long timestamp) {
        this.name = name;
        this.origin = origin;
        // A null params argument becomes an empty Bundle, so toString and toEvent can call params
        // methods without a null check.
        this.params = params == null ? new Bundle() : params;
        this.timestamp = timestamp;
    }

    public final EventParcel toEvent() {
        // new Bundle(params) is a shallow copy, so adding or removing keys on the parcel side
        // leaves this record's map unchanged.
        return new EventParcel(this.name, new EventParams(new Bundle(this.params)), this.origin, this.timestamp);
    }

    @Override
    public final String toString() {
        String str = this.origin;
        String paramsText = this.params.toString();
        // 21 is the combined length of "origin=" (7), ",name=" (6) and ",params=" (8), which
        // presizes the builder.
        return new StringBuilder(String.valueOf(str).length() + 21 + String.valueOf(this.name).length() + paramsText.length()).append("origin=").append(str).append(",name=").append(this.name).append(",params=").append(paramsText).toString();
    }
}
