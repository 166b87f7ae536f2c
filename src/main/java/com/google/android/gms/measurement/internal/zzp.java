package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import app.measurement.ConfigCreator;

/** What the measurement service is told about the app that logs: ids, versions and switches. */
public final class zzp extends AbstractSafeParcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<zzp> CREATOR = new ConfigCreator();

    /** app id / package (field 2). */
    public final String OooOo00;
    /** GMP app id (field 3). */
    public final String OooOo0;
    /** app version name (field 4). */
    public final String OooOo0O;
    /** app store (installer) (field 5). */
    public final String OooOo0o;
    /** GMP version (field 6). */
    public final long OooOo;
    /** dev cert hash (field 7). */
    public final long OooOoO0;
    /** health monitor (field 8). */
    public final String OooOoO;
    /** measurement enabled (field 9). */
    public final boolean OooOoOO;
    /** first open after an update of the app (_cd) (field 10). */
    public final boolean OooOoo0;
    /** app version code (field 11). */
    public final long OooOoo;
    /** app instance id (field 12). */
    public final String OooOooO;
    /** Android id (field 13). */
    public final long OooOooo;
    /** first-open time (field 14). */
    public final long Oooo000;
    /** app type: 0 installed, 1 instant (field 15). */
    public final int Oooo00O;
    /** ad-id collection enabled (field 16). */
    public final boolean Oooo00o;
    /** deferred analytics collection (_dac) (field 18). */
    public final boolean Oooo0;
    /** AdMob app id (field 19). */
    public final String Oooo0O0;
    /** _npa from the manifest (field 21). */
    public final Boolean Oooo0OO;
    /** a time that the service keeps (field 22). */
    public final long Oooo0o0;
    /** safelisted events (field 23). */
    public final java.util.List<String> Oooo0o;
    /** unused (field 24). */
    public final String Oooo0oO;
    /** consent policy ("G1xx") (field 25). */
    public final String Oooo0oo;

    /** The app's data in the order the runtime collects it: the version code before the store. */
    public zzp(String OooOo00, String OooOo0, String OooOo0O, long OooOoo, String OooOo0o, long OooOo, long OooOoO0, String OooOoO, boolean OooOoOO, boolean OooOoo0, String OooOooO, long OooOooo, long Oooo000, int Oooo00O, boolean Oooo00o, boolean Oooo0, String Oooo0O0, Boolean Oooo0OO, long Oooo0o0, java.util.List<String> Oooo0o, String Oooo0oO, String Oooo0oo) {
        this(OooOo00, OooOo0, OooOo0O, OooOo0o, OooOo, OooOoO0, OooOoO, OooOoOO, OooOoo0, OooOoo, OooOooO, OooOooo, Oooo000, Oooo00O, Oooo00o, Oooo0, Oooo0O0, Oooo0OO, Oooo0o0, Oooo0o, Oooo0oO, Oooo0oo);
    }

    public zzp(String OooOo00, String OooOo0, String OooOo0O, String OooOo0o, long OooOo, long OooOoO0, String OooOoO, boolean OooOoOO, boolean OooOoo0, long OooOoo, String OooOooO, long OooOooo, long Oooo000, int Oooo00O, boolean Oooo00o, boolean Oooo0, String Oooo0O0, Boolean Oooo0OO, long Oooo0o0, java.util.List<String> Oooo0o, String Oooo0oO, String Oooo0oo) {
        this.OooOo00 = OooOo00;
        this.OooOo0 = OooOo0;
        this.OooOo0O = OooOo0O;
        this.OooOo0o = OooOo0o;
        this.OooOo = OooOo;
        this.OooOoO0 = OooOoO0;
        this.OooOoO = OooOoO;
        this.OooOoOO = OooOoOO;
        this.OooOoo0 = OooOoo0;
        this.OooOoo = OooOoo;
        this.OooOooO = OooOooO;
        this.OooOooo = OooOooo;
        this.Oooo000 = Oooo000;
        this.Oooo00O = Oooo00O;
        this.Oooo00o = Oooo00o;
        this.Oooo0 = Oooo0;
        this.Oooo0O0 = Oooo0O0;
        this.Oooo0OO = Oooo0OO;
        this.Oooo0o0 = Oooo0o0;
        this.Oooo0o = Oooo0o;
        this.Oooo0oO = Oooo0oO;
        this.Oooo0oo = Oooo0oo;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, OooOo00, false);
        SafeParcelWriter.writeString(parcel, 3, OooOo0, false);
        SafeParcelWriter.writeString(parcel, 4, OooOo0O, false);
        SafeParcelWriter.writeString(parcel, 5, OooOo0o, false);
        SafeParcelWriter.writeLong(parcel, 6, OooOo);
        SafeParcelWriter.writeLong(parcel, 7, OooOoO0);
        SafeParcelWriter.writeString(parcel, 8, OooOoO, false);
        SafeParcelWriter.writeBoolean(parcel, 9, OooOoOO);
        SafeParcelWriter.writeBoolean(parcel, 10, OooOoo0);
        SafeParcelWriter.writeLong(parcel, 11, OooOoo);
        SafeParcelWriter.writeString(parcel, 12, OooOooO, false);
        SafeParcelWriter.writeLong(parcel, 13, OooOooo);
        SafeParcelWriter.writeLong(parcel, 14, Oooo000);
        SafeParcelWriter.writeInt(parcel, 15, Oooo00O);
        SafeParcelWriter.writeBoolean(parcel, 16, Oooo00o);
        SafeParcelWriter.writeBoolean(parcel, 18, Oooo0);
        SafeParcelWriter.writeString(parcel, 19, Oooo0O0, false);
        SafeParcelWriter.writeBooleanObject(parcel, 21, Oooo0OO, false);
        SafeParcelWriter.writeLong(parcel, 22, Oooo0o0);
        SafeParcelWriter.writeStringList(parcel, 23, Oooo0o, false);
        SafeParcelWriter.writeString(parcel, 24, Oooo0oO, false);
        SafeParcelWriter.writeString(parcel, 25, Oooo0oo, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
