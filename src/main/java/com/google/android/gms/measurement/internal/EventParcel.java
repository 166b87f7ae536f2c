/*
 * An event record holding a name, parameters, origin and time, all final. The second constructor
 * stamps the same event with another time. Parceling is handed to
 * EventParcelCreator.writeToParcel, so the field layout lives there, beside the reader.
 */
package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import app.measurement.EventParcelCreator;

/** An event: its name, parameters, origin and time. */
public final class EventParcel extends AbstractSafeParcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<EventParcel> CREATOR = new EventParcelCreator();

    /** The name. */
    public final String name;
    /** The parameters. */
    public final EventParams params;
    /** The origin ("app", "auto", ...). */
    public final String origin;
    /** The time, ms since the epoch. */
    public final long timestamp;

    public EventParcel(String name, EventParams params, String origin, long timestamp) {
        this.name = name;
        this.params = params;
        this.origin = origin;
        this.timestamp = timestamp;
    }

    /** The same event at another time. */
    public EventParcel(EventParcel event, long timestamp) {
        // The new event shares the same EventParams object; only the timestamp differs.
        this(event.name, event.params, event.origin, timestamp);
    }

    @Override
    public String toString() {
        // params prints through EventParams.toString, which is the bundle's own text.
        return "origin=" + origin + ",name=" + name + ",params=" + params;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        EventParcelCreator.writeToParcel(this, parcel, flags);
    }
}
