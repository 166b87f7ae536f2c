package com.google.android.gms.measurement.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Iterator;

import app.measurement.BundleKeyIterator;
import app.measurement.MeasurementParcelCreator;

/** An event's parameters: a Bundle that travels as field 2. */
public final class zzas extends AbstractSafeParcelable implements Iterable<String> {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<zzas> CREATOR = new MeasurementParcelCreator();

    private final Bundle bundle;

    public zzas(Bundle bundle) {
        this.bundle = bundle;
    }

    /** The backing bundle, for BundleKeyIterator. */
    public static Bundle OooO0oo(zzas params) {
        return params.bundle;
    }

    /** The number of parameters. */
    public final int OooO0oO() {
        return bundle.size();
    }

    /** A copy of the parameters. */
    public final Bundle OooOO0O() {
        return new Bundle(bundle);
    }

    /** The parameter's value. */
    public final Object OooOooo(String key) {
        return bundle.get(key);
    }

    /** The parameter as an integer (0 when it is not one). */
    public final Long OooOooO(String key) {
        return Long.valueOf(bundle.getLong(key));
    }

    /** The parameter as text (null when it is not text). */
    public final String Oooo000(String key) {
        return bundle.getString(key);
    }

    /** The parameter as a floating-point number (0 when it is not one). */
    public final Double OooOo0o(String key) {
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
        SafeParcelWriter.writeBundle(parcel, 2, OooOO0O(), false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
