/*
 * Wraps a Bundle of event parameters, gives typed reads and iteration over its keys, and parcels a
 * copy as field 2. The constructor keeps the Bundle it is given, so later changes to it show
 * through; only toBundle and writeToParcel copy it. getBundle is static so BundleKeyIterator can
 * reach the private bundle.
 */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Iterator;

import app.measurement.BundleKeyIterator;
import app.measurement.EventParamsCreator;

/** An event's parameters: a Bundle that travels as field 2. */
public final class EventParams extends AbstractSafeParcelable implements Iterable<String> {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<EventParams> CREATOR = new EventParamsCreator();

    private final Bundle bundle;

    public EventParams(Bundle bundle) {
        // Not copied; logEventAndBundle copies the caller's Bundle before wrapping it.
        this.bundle = bundle;
    }

    /** The backing bundle, for BundleKeyIterator. */
    public static Bundle getBundle(EventParams params) {
        return params.bundle;
    }

    /** The number of parameters. */
    public final int size() {
        return bundle.size();
    }

    /** A copy of the parameters. */
    public final Bundle toBundle() {
        return new Bundle(bundle);
    }

    /** The parameter's value. */
    public final Object getValue(String key) {
        // Bundle.get gives null for a missing key, the same as for a key stored with a null value.
        return bundle.get(key);
    }

    /** The parameter as an integer (0 when it is not one). */
    public final Long getLong(String key) {
        // Bundle.getLong gives 0 for a missing key as well, so absent and zero look the same and
        // the result is never null.
        return Long.valueOf(bundle.getLong(key));
    }

    /** The parameter as text (null when it is not text). */
    public final String getString(String key) {
        return bundle.getString(key);
    }

    /** The parameter as a floating-point number (0 when it is not one). */
    public final Double getDouble(String key) {
        // Like getLong, a missing key reads as 0.0.
        return Double.valueOf(bundle.getDouble(key));
    }

    @Override
    public Iterator<String> iterator() {
        return new BundleKeyIterator(this);
    }

    @Override
    public String toString() {
        return bundle.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // A copy is written, so the parcel gets the bundle's contents at this moment.
        SafeParcelWriter.writeBundle(parcel, 2, toBundle(), false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
