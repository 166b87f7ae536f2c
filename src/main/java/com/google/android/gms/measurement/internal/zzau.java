package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import app.measurement.EventParcelCreator;

/** An event: its name, parameters, origin and time. */
public final class zzau extends AbstractSafeParcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<zzau> CREATOR = new EventParcelCreator();

    /** The name. */
    public final String OooOo00;
    /** The parameters. */
    public final zzas OooOo0;
    /** The origin ("app", "auto", ...). */
    public final String OooOo0O;
    /** The time, ms since the epoch. */
    public final long OooOo0o;

    public zzau(String name, zzas params, String origin, long timestamp) {
        this.OooOo00 = name;
        this.OooOo0 = params;
        this.OooOo0O = origin;
        this.OooOo0o = timestamp;
    }

    /** The same event at another time. */
    public zzau(zzau event, long timestamp) {
        this(event.OooOo00, event.OooOo0, event.OooOo0O, timestamp);
    }

    @Override
    public String toString() {
        return "origin=" + OooOo0O + ",name=" + OooOo00 + ",params=" + OooOo0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        EventParcelCreator.writeToParcel(this, parcel, flags);
    }
}
