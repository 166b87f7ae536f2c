package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import app.measurement.ConditionalUserPropertyCreator;

/** A conditional user property: set when its trigger event comes, until it times out or expires. */
public final class zzab extends AbstractSafeParcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<zzab> CREATOR = new ConditionalUserPropertyCreator();

    /** The app id. */
    public String OooOo00;
    /** The origin. */
    public String OooOo0;
    /** The property. */
    public zzks OooOo0O;
    /** When it was created. */
    public long OooOo0o;
    /** Whether its trigger has come. */
    public boolean OooOo;
    /** The event that sets it. */
    public String OooOoO0;
    /** Logged when the trigger does not come in time. */
    public zzau OooOoO;
    /** How long to wait for the trigger, ms. */
    public long OooOoOO;
    /** Logged when the trigger comes. */
    public zzau OooOoo0;
    /** How long it lives once set, ms. */
    public long OooOoo;
    /** Logged when it expires. */
    public zzau OooOooO;

    public zzab(String appId, String origin, zzks property, long creationTimestamp, boolean active, String triggerEventName,
                zzau timedOutEvent, long triggerTimeout, zzau triggeredEvent, long timeToLive, zzau expiredEvent) {
        this.OooOo00 = appId;
        this.OooOo0 = origin;
        this.OooOo0O = property;
        this.OooOo0o = creationTimestamp;
        this.OooOo = active;
        this.OooOoO0 = triggerEventName;
        this.OooOoO = timedOutEvent;
        this.OooOoOO = triggerTimeout;
        this.OooOoo0 = triggeredEvent;
        this.OooOoo = timeToLive;
        this.OooOooO = expiredEvent;
    }

    public zzab(zzab other) {
        this(other.OooOo00, other.OooOo0, other.OooOo0O, other.OooOo0o, other.OooOo, other.OooOoO0,
                other.OooOoO, other.OooOoOO, other.OooOoo0, other.OooOoo, other.OooOooO);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, OooOo00, false);
        SafeParcelWriter.writeString(parcel, 3, OooOo0, false);
        SafeParcelWriter.writeParcelable(parcel, 4, OooOo0O, flags, false);
        SafeParcelWriter.writeLong(parcel, 5, OooOo0o);
        SafeParcelWriter.writeBoolean(parcel, 6, OooOo);
        SafeParcelWriter.writeString(parcel, 7, OooOoO0, false);
        SafeParcelWriter.writeParcelable(parcel, 8, OooOoO, flags, false);
        SafeParcelWriter.writeLong(parcel, 9, OooOoOO);
        SafeParcelWriter.writeParcelable(parcel, 10, OooOoo0, flags, false);
        SafeParcelWriter.writeLong(parcel, 11, OooOoo);
        SafeParcelWriter.writeParcelable(parcel, 12, OooOooO, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
