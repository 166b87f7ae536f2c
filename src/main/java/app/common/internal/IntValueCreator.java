package app.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.zzaj;

import safeparcel.ParcelReader;

public final class IntValueCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Fields are read up to the object end; only field id 1 sets the value, and other ids are
        // skipped.
        int end = ParcelReader.readObjectEnd(parcel);
        int i = 0;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            if (ParcelReader.getFieldId(header) != 1) {
                ParcelReader.skipField(parcel, header);
            } else {
                // A repeated field 1 overwrites the earlier one; with no field 1, zzaj is built
                // with 0.
                i = ParcelReader.readInt(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new zzaj(i);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzaj[i];
    }
}
