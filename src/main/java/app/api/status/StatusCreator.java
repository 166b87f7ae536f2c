package app.api.status;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

import safeparcel.ParcelReader;

/**
 * Rebuilds a Status from a safe-parcel stream. Fields may come in any order, and any field that is
 * absent keeps the default set below.
 */
public final class StatusCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int i) {
        return new com.google.android.gms.common.api.Status[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.beginObjectHeader(parcel);
        int versionCode = 0;
        int statusCode = 0;
        String statusMessage = null;
        PendingIntent resolution = null;
        ConnectionResult connectionResult = null;
        // Reads up to the end offset of the object. Unknown field ids are skipped, so writers that
        // add extra fields still parse.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    statusCode = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    statusMessage = ParcelReader.readString(parcel, header);
                    break;
                case 3:
                    resolution = ParcelReader.readParcelable(parcel, header, PendingIntent.CREATOR);
                    break;
                case 4:
                    connectionResult = ParcelReader.readParcelable(parcel, header, ConnectionResult.CREATOR);
                    break;
                case 1000:
                    // Field 1000 carries the version code
                    versionCode = ParcelReader.readInt(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Closes the object at the end offset that beginObjectHeader returned, before the Status
        // is built.
        ParcelReader.finishObjectHeader(parcel, end);
        return new Status(versionCode, statusCode, statusMessage, resolution, connectionResult);
    }
}
