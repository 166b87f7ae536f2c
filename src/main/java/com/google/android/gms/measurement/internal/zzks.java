package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/** A user property: name, time set, origin and a Long, String or Double value. */
public final class zzks extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzks> CREATOR = new Parcelable.Creator<zzks>() {
        @Override
        public zzks createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            String name = null;
            long timestamp = 0;
            Long longValue = null;
            String stringValue = null;
            String origin = null;
            Double doubleValue = null;
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 2: name = SafeParcelReader.createString(parcel, header); break;
                    case 3: timestamp = SafeParcelReader.readLong(parcel, header); break;
                    case 4: longValue = SafeParcelReader.readLongObject(parcel, header); break;
                    case 6: stringValue = SafeParcelReader.createString(parcel, header); break;
                    case 7: origin = SafeParcelReader.createString(parcel, header); break;
                    case 8: doubleValue = SafeParcelReader.readDoubleObject(parcel, header); break;
                    default: SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            Object value = longValue != null ? longValue : stringValue != null ? stringValue : doubleValue;
            return new zzks(name, timestamp, value, origin);
        }

        @Override
        public zzks[] newArray(int size) {
            return new zzks[size];
        }
    };

    /** The name. */
    public final String OooOo0;
    /** The time it was set. */
    public final long OooOo0O;
    /** A whole-number value. */
    public final Long OooOo0o;
    /** A text value. */
    public final String OooOo;
    /** The origin. */
    public final String OooOoO0;
    /** A floating-point value. */
    public final Double OooOoO;

    /** The stored user property, as the service hands it out. */
    public zzks(app.measurement.UserAttribute attribute) {
        this(attribute.name, attribute.setTimestamp, attribute.value, attribute.origin);
    }

    public zzks(String name, long timestamp, Object value, String origin) {
        this.OooOo0 = name;
        this.OooOo0O = timestamp;
        this.OooOoO0 = origin;
        if (value == null) {
            OooOo0o = null;
            OooOo = null;
            OooOoO = null;
        } else if (value instanceof Long) {
            OooOo0o = (Long) value;
            OooOo = null;
            OooOoO = null;
        } else if (value instanceof String) {
            OooOo0o = null;
            OooOo = (String) value;
            OooOoO = null;
        } else if (value instanceof Double) {
            OooOo0o = null;
            OooOo = null;
            OooOoO = (Double) value;
        } else {
            throw new IllegalArgumentException("User attribute given of un-supported type");
        }
    }

    /** The value, whichever kind it is. */
    public final Object OooO0oO() {
        return OooOo0o != null ? OooOo0o : OooOoO != null ? OooOoO : OooOo;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, OooOo0, false);
        SafeParcelWriter.writeLong(parcel, 3, OooOo0O);
        SafeParcelWriter.writeLongObject(parcel, 4, OooOo0o, false);
        SafeParcelWriter.writeString(parcel, 6, OooOo, false);
        SafeParcelWriter.writeString(parcel, 7, OooOoO0, false);
        SafeParcelWriter.writeDoubleObject(parcel, 8, OooOoO, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
