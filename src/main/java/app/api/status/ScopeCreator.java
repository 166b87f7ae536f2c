package app.api.status;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import safeparcel.ParcelReader;

/**
 * Rebuilds a Scope from a safe-parcel stream. Field 1 is the version and field 2 the string; a
 * missing field stays 0 or null.
 */
public final class ScopeCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new com.google.android.gms.common.api.Scope[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int header = ParcelReader.beginObjectHeader(parcel);
        String str = null;
        int version = 0;
        // Despite its name, header holds the end offset of the object. The loop stops there and
        // skips unknown field ids.
        while (parcel.dataPosition() < header) {
            int field = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(field)) {
                case 1:
                    version = ParcelReader.readInt(parcel, field);
                    break;
                case 2:
                    str = ParcelReader.readString(parcel, field);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, field);
                    break;
            }
        }
        ParcelReader.finishObjectHeader(parcel, header);
        return new Scope(version, str);
    }
}
