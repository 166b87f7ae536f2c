/*
 * Rebuilds an InitializationParams from a parcel in SafeParcel form. It validates the object
 * header to find where the object ends, then reads one field header at a time and stores each
 * known id's value in a local until that end is reached. The locals then go to the constructor,
 * and newArray supplies typed arrays for the Parcelable machinery.
 */
package app.measurement.bridge;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.measurement.InitializationParams;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Rebuilds a InitializationParams from a Parcel, reading fields by id, so their order in the parcel does not
 * matter.
 */
public final class InitializationParamsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel SOURCE) {
            // end marks where this object's data stops, and the loop never reads past it.
            int end = SafeParcelReader.validateObjectHeader(SOURCE);
            String text = null;
            Bundle bundle = null;
            // Fields missing from the parcel keep these defaults of 0, false or null.
            long j = 0;
            boolean flag = false;
            String string = null;
            long j2 = 0;
            String string2 = null;
            String string3 = null;
            int dataPosition;
            // If a field id appears twice, the later read overwrites the earlier value.
            while (SOURCE.dataPosition() < end) {
                // Each header carries a field id, which getFieldId extracts, plus the size
                // information that the read and skip helpers use to consume exactly that field.
                dataPosition = SafeParcelReader.readHeader(SOURCE);
                switch (SafeParcelReader.getFieldId(dataPosition)) {
                    case 1:
                        j = SafeParcelReader.readLong(SOURCE, dataPosition);
                        break;
                    case 2:
                        j2 = SafeParcelReader.readLong(SOURCE, dataPosition);
                        break;
                    case 3:
                        flag = SafeParcelReader.readBoolean(SOURCE, dataPosition);
                        break;
                    case 4:
                        text = SafeParcelReader.createString(SOURCE, dataPosition);
                        break;
                    case 5:
                        // The variable names do not follow field order: id 5 goes to string2 and
                        // id 6 to string, so the constructor receives text, string2 and string for
                        // ids 4, 5 and 6.
                        string2 = SafeParcelReader.createString(SOURCE, dataPosition);
                        break;
                    case 6:
                        string = SafeParcelReader.createString(SOURCE, dataPosition);
                        break;
                    case 7:
                        bundle = SafeParcelReader.createBundle(SOURCE, dataPosition);
                        break;
                    case 8:
                        string3 = SafeParcelReader.createString(SOURCE, dataPosition);
                        break;
                    // Unknown field ids are skipped, so a parcel with extra fields still parses.
                    default:
                        SafeParcelReader.skipUnknownField(SOURCE, dataPosition);
                        break;
                }
            }
            // ensureAtEnd checks that the loop stopped exactly at end and throws if a field ran
            // past it.
            SafeParcelReader.ensureAtEnd(SOURCE, end);
            // Constructor arguments follow field ids 1 through 8 in order.
            return new InitializationParams(j, j2, flag, text, string2, string, bundle, string3);
    }

    @Override
    public final Object[] newArray(int size) {
        // Parcelable.Creator needs this to build typed arrays.
        return new InitializationParams[size];
    }
}
