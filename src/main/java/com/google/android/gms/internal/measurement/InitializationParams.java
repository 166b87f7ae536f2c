/*
 * The start-up parameters sent to the measurement service as a SafeParcelable. writeToParcel
 * writes the eight fields under ids 1 to 8, and CREATOR rebuilds an instance from them. The ids
 * are the contract between writer and reader, so changing one breaks every parcel written the
 * other way.
 */
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.measurement.bridge.InitializationParamsCreator;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/** The start-up parameters that the client hands the measurement service. */
public final class InitializationParams extends AbstractSafeParcelable {
    /**
     * Parcel reading goes through this creator. Its field ids must match the ones written below.
     */
    public static final Parcelable.Creator CREATOR = new InitializationParamsCreator();

    public final long sdkVersion;
    public final long moduleVersion;
    public final boolean remoteOlder;
    public final String appId;
    public final String origin;
    public final String name;
    public final Bundle params;
    public final String packageName;

    public InitializationParams(long sdkVersion, long moduleVersion, boolean remoteOlder, String appId, String origin, String name, Bundle params, String packageName) {
        this.sdkVersion = sdkVersion;
        this.moduleVersion = moduleVersion;
        this.remoteOlder = remoteOlder;
        this.appId = appId;
        this.origin = origin;
        this.name = name;
        this.params = params;
        this.packageName = packageName;
    }

    /** Field ids 1 to 8 in the order InitializationParamsCreator reads them. */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader reserves the header, and finishObjectHeader fills in the object's
        // length. Every field must be written between the two calls.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeLong(parcel, 1, sdkVersion);
        SafeParcelWriter.writeLong(parcel, 2, moduleVersion);
        SafeParcelWriter.writeBoolean(parcel, 3, remoteOlder);
        // With writeNull false, a null string or bundle is left out entirely, and the reader keeps
        // its default for that id.
        SafeParcelWriter.writeString(parcel, 4, appId, false);
        SafeParcelWriter.writeString(parcel, 5, origin, false);
        SafeParcelWriter.writeString(parcel, 6, name, false);
        SafeParcelWriter.writeBundle(parcel, 7, params, false);
        SafeParcelWriter.writeString(parcel, 8, packageName, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
