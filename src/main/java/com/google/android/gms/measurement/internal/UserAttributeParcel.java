/*
 * Holds a user property whose value is exactly one of Long, String or Double, or none. The
 * constructor sorts an Object into one of three typed fields and rejects other types. CREATOR
 * reads the fields by id and rebuilds the value through that same constructor. writeToParcel
 * leaves null value fields out, so only the one that is set appears under id 4, 6 or 8.
 */
package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/** A user property: name, time set, origin and a Long, String or Double value. */
public final class UserAttributeParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<UserAttributeParcel> CREATOR = new Parcelable.Creator<UserAttributeParcel>() {
        @Override
        public UserAttributeParcel createFromParcel(Parcel parcel) {
            // validateObjectHeader checks the header and returns the end position; the loop then
            // reads field headers until it reaches that position.
            int end = SafeParcelReader.validateObjectHeader(parcel);
            String name = null;
            long timestamp = 0;
            Long longValue = null;
            String stringValue = null;
            String origin = null;
            Double doubleValue = null;
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                // Fields may come in any order; unknown ids are skipped, so a parcel with extra
                // fields still reads.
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
            // ensureAtEnd checks that reading stopped exactly at the end position.
            SafeParcelReader.ensureAtEnd(parcel, end);
            // If a parcel carries more than one value field, Long wins over String and String over
            // Double. writeToParcel never produces that case.
            Object value = longValue != null ? longValue : stringValue != null ? stringValue : doubleValue;
            return new UserAttributeParcel(name, timestamp, value, origin);
        }

        @Override
        public UserAttributeParcel[] newArray(int size) {
            return new UserAttributeParcel[size];
        }
    };

    /** The name. */
    public final String name;
    /** The time it was set. */
    public final long setTimestamp;
    /** A whole-number value. */
    public final Long longValue;
    /** A text value. */
    public final String stringValue;
    /** The origin. */
    public final String origin;
    /** A floating-point value. */
    public final Double doubleValue;

    /** The stored user property, as the service hands it out. */
    public UserAttributeParcel(app.measurement.UserAttribute attribute) {
        this(attribute.name, attribute.setTimestamp, attribute.value, attribute.origin);
    }

    /**
     * For example, ("x", 0, 5L, "app") sets longValue to 5 and the other two to null, while an
     * Integer 5 throws, because only Long, String and Double are accepted.
     */
    public UserAttributeParcel(String name, long timestamp, Object value, String origin) {
        this.name = name;
        this.setTimestamp = timestamp;
        this.origin = origin;
        if (value == null) {
            longValue = null;
            stringValue = null;
            doubleValue = null;
        } else if (value instanceof Long) {
            longValue = (Long) value;
            stringValue = null;
            doubleValue = null;
        } else if (value instanceof String) {
            longValue = null;
            stringValue = (String) value;
            doubleValue = null;
        } else if (value instanceof Double) {
            longValue = null;
            stringValue = null;
            doubleValue = (Double) value;
        } else {
            throw new IllegalArgumentException("User attribute given of un-supported type");
        }
    }

    /** The value, whichever kind it is. */
    public final Object getValue() {
        // At most one value field is non-null, so the order of checks does not change the result;
        // with none set it returns null.
        return longValue != null ? longValue : doubleValue != null ? doubleValue : stringValue;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, name, false);
        SafeParcelWriter.writeLong(parcel, 3, setTimestamp);
        // With writeNull false, each null value field is left out, so a property with no value
        // writes only name, time and origin.
        SafeParcelWriter.writeLongObject(parcel, 4, longValue, false);
        SafeParcelWriter.writeString(parcel, 6, stringValue, false);
        SafeParcelWriter.writeString(parcel, 7, origin, false);
        SafeParcelWriter.writeDoubleObject(parcel, 8, doubleValue, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
