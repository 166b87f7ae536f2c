/*
 * Rebuilds an AppMetadataParcel from a Parcel. It walks the safe-parcel fields into locals that
 * start at defaults, then passes them all to the constructor in one call. The loop consumes each
 * field's header and payload and dispatches on the field id, so the stream may list fields in any
 * order or leave them out. newArray serves the Parcel framework when it reads arrays of this type.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.measurement.internal.AppMetadataParcel;

import java.util.ArrayList;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads a AppMetadataParcel from a safe-parcel stream of tagged fields, which may arrive in any order.
 */
public final class AppMetadataParcelCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int i) {
        // Returns an array of nulls of length i, for the Parcel framework to fill.
        return new AppMetadataParcel[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // These are the values kept for any field id absent from the parcel: strings are null
        // except field25 (""), field9 and field16 are true, and field11 is -2147483648.
        String field2 = null;
        String field3 = null;
        String field4 = null;
        String field5 = null;
        long field6 = 0;
        long field7 = 0;
        String field8 = null;
        boolean field9 = true;
        boolean field10 = false;
        long field13 = 0;
        long field14 = 0;
        int field15 = 0;
        String field25 = "";
        String field12 = null;
        String field19 = null;
        String field24 = null;
        Boolean field21 = null;
        boolean field16 = true;
        boolean field18 = false;
        long field11 = -2147483648L;
        long field22 = 0;
        ArrayList field23 = null;
        // Reads the object header and returns the absolute position where the object ends: the
        // position after the header plus the payload size. For example, a header that leaves the
        // position at 104 with size 48 gives 152, and the loop below runs while the position is
        // under 152.
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        // Reads headers until the object's end position; each header carries the field id and the
        // size of its payload.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            // If an id repeats, the later value overwrites the earlier one.
            switch (SafeParcelReader.getFieldId(readHeader)) {
                // Each case consumes exactly the payload its header describes, which keeps the
                // position aligned on the next header.
                case 2:
                    field2 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 3:
                    field3 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 4:
                    field4 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 5:
                    field5 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 6:
                    field6 = SafeParcelReader.readLong(parcel, readHeader);
                    break;
                case 7:
                    field7 = SafeParcelReader.readLong(parcel, readHeader);
                    break;
                case 8:
                    field8 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 9:
                    // A field written as false overrides the true default; only an absent field
                    // keeps true.
                    field9 = SafeParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 10:
                    field10 = SafeParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 11:
                    field11 = SafeParcelReader.readLong(parcel, readHeader);
                    break;
                case 12:
                    field12 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 13:
                    field13 = SafeParcelReader.readLong(parcel, readHeader);
                    break;
                case 14:
                    field14 = SafeParcelReader.readLong(parcel, readHeader);
                    break;
                case 15:
                    // field15 is read as an int, which matches the int parameter it fills in the
                    // constructor call below.
                    field15 = SafeParcelReader.readInt(parcel, readHeader);
                    break;
                case 16:
                    field16 = SafeParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 18:
                    field18 = SafeParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 19:
                    field19 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 21:
                    // field21 stays null when absent. Unlike field9, field10, field16 and field18,
                    // it can therefore tell an unset value apart from false.
                    field21 = SafeParcelReader.readBooleanObject(parcel, readHeader);
                    break;
                case 22:
                    field22 = SafeParcelReader.readLong(parcel, readHeader);
                    break;
                case 23:
                    // field23 stays null when the field is absent, rather than becoming an empty
                    // list.
                    field23 = SafeParcelReader.createStringList(parcel, readHeader);
                    break;
                case 24:
                    field24 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 25:
                    // A present field25 replaces the empty-string default with whatever string its
                    // payload holds.
                    field25 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                // Unknown ids, including 17 and 20, are skipped by size, so a parcel carrying
                // extra fields still reads.
                default:
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // Closes the object at the end position taken from beginObject.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // Arguments follow field id order and must match the AppMetadataParcel constructor; swapping two values
        // of the same type would still compile.
        return new AppMetadataParcel(field2, field3, field4, field5, field6, field7, field8, field9, field10, field11, field12, field13, field14, field15, field16, field18, field19, field21, field22, field23, field24, field25);
    }
}
