/*
 * A mutable record of a conditional user property: its timing settings and the three events tied
 * to it. Fields are public and non-final, so holders can change them after construction. The copy
 * constructor gives a shallow copy that shares the nested UserAttributeParcel and EventParcel
 * objects. writeToParcel writes the fields under ids 2 to 12 and ConditionalUserPropertyCreator
 * reads them back.
 */
package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import app.measurement.ConditionalUserPropertyCreator;

/** A conditional user property: set when its trigger event comes, until it times out or expires. */
public final class ConditionalUserPropertyParcel extends AbstractSafeParcelable {
    /**
     * The creator's reader must use the same ids and types as writeToParcel.
     */
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<ConditionalUserPropertyParcel> CREATOR = new ConditionalUserPropertyCreator();

    /** The app id. */
    public String appId;
    /** The origin. */
    public String origin;
    /** The property. */
    public UserAttributeParcel userProperty;
    /** When it was created. */
    public long creationTimestamp;
    /** Whether its trigger has come. */
    public boolean active;
    /** The event that sets it. */
    public String triggerEventName;
    /** Logged when the trigger does not come in time. */
    public EventParcel timedOutEvent;
    /** How long to wait for the trigger, ms. */
    public long triggerTimeout;
    /** Logged when the trigger comes. */
    public EventParcel triggeredEvent;
    /** How long it lives once set, ms. */
    public long timeToLive;
    /** Logged when it expires. */
    public EventParcel expiredEvent;

    public ConditionalUserPropertyParcel(String appId, String origin, UserAttributeParcel property, long creationTimestamp, boolean active, String triggerEventName,
                EventParcel timedOutEvent, long triggerTimeout, EventParcel triggeredEvent, long timeToLive, EventParcel expiredEvent) {
        this.appId = appId;
        this.origin = origin;
        this.userProperty = property;
        this.creationTimestamp = creationTimestamp;
        this.active = active;
        this.triggerEventName = triggerEventName;
        this.timedOutEvent = timedOutEvent;
        this.triggerTimeout = triggerTimeout;
        this.triggeredEvent = triggeredEvent;
        this.timeToLive = timeToLive;
        this.expiredEvent = expiredEvent;
    }

    /**
     * A shallow copy: replacing a field in the copy leaves the original alone, but both point at
     * the same nested property and event objects.
     */
    public ConditionalUserPropertyParcel(ConditionalUserPropertyParcel other) {
        this(other.appId, other.origin, other.userProperty, other.creationTimestamp, other.active, other.triggerEventName,
                other.timedOutEvent, other.triggerTimeout, other.triggeredEvent, other.timeToLive, other.expiredEvent);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, appId, false);
        SafeParcelWriter.writeString(parcel, 3, origin, false);
        // Nested parcels are written with the caller's flags; a null property or event is left out
        // because writeNull is false.
        SafeParcelWriter.writeParcelable(parcel, 4, userProperty, flags, false);
        SafeParcelWriter.writeLong(parcel, 5, creationTimestamp);
        SafeParcelWriter.writeBoolean(parcel, 6, active);
        SafeParcelWriter.writeString(parcel, 7, triggerEventName, false);
        SafeParcelWriter.writeParcelable(parcel, 8, timedOutEvent, flags, false);
        SafeParcelWriter.writeLong(parcel, 9, triggerTimeout);
        SafeParcelWriter.writeParcelable(parcel, 10, triggeredEvent, flags, false);
        SafeParcelWriter.writeLong(parcel, 11, timeToLive);
        SafeParcelWriter.writeParcelable(parcel, 12, expiredEvent, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
