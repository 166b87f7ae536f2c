package app.common.internal;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.GetServiceRequest;

import safeparcel.ParcelReader;
import safeparcel.ParcelWriter;

/**
 * Creator of GetServiceRequest
 */
public final class GetServiceRequestCreator implements Parcelable.Creator {

    /**
     * Write request
     */
    public static void writeRequest(final GetServiceRequest request, final Parcel parcel, final int flags) {
        // Field ids here must match the ids read in createFromParcel. Id 9 is neither written nor
        // read.
        final int writeHeader = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, request.OooOo00);
        ParcelWriter.writeInt(parcel, 2, request.OooOo0);
        ParcelWriter.writeInt(parcel, 3, request.OooOo0O);
        ParcelWriter.writeString(parcel, 4, request.OooOo0o, false);
        ParcelWriter.writeIBinder(parcel, 5, request.OooOo, false);
        // The flags are passed on so that nested parcelables are written with the same flags.
        ParcelWriter.writeTypedArray(parcel, 6, request.OooOoO0, flags, false);
        ParcelWriter.writeBundle(parcel, 7, request.OooOoO, false);
        ParcelWriter.writeParcelable(parcel, 8, request.OooOoOO, flags, false);
        ParcelWriter.writeTypedArray(parcel, 10, request.OooOoo0, flags, false);
        ParcelWriter.writeTypedArray(parcel, 11, request.OooOoo, flags, false);
        ParcelWriter.writeBoolean(parcel, 12, request.OooOooO);
        ParcelWriter.writeInt(parcel, 13, request.OooOooo);
        ParcelWriter.writeBoolean(parcel, 14, request.Oooo000);
        ParcelWriter.writeString(parcel, 15, request.OooO0oo(), false);
        // Closes the header opened by beginHeader, which the reader uses to find where the object
        // ends.
        ParcelWriter.finishHeader(parcel, writeHeader);
    }

    @Override
    public final Object createFromParcel(final Parcel parcel) {
        final int validateObjectHeader = ParcelReader.readHeader(parcel);
        int versionCode = 0;
        int callingPid = 0;
        int callingUid = 0;
        String packageName = null;
        IBinder binderRef = null;
        Scope[] scopes = null;
        Bundle extras = null;
        Account account = null;
        Feature[] serviceSpecific = null;
        Feature[] globalService = null;
        boolean flagOne = false;
        int intValue = 0;
        boolean flagTwo = false;
        String callingPackage = null;
        // Fields can come in any order. Absent fields keep null, 0 or false, so the constructor
        // must accept null for the strings, the binder, the arrays, the bundle and the account.
        while (parcel.dataPosition() < validateObjectHeader) {
            final int readFieldHeader = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(readFieldHeader)) {
                case 1:
                    versionCode = ParcelReader.readInt(parcel, readFieldHeader);
                    break;
                case 2:
                    callingPid = ParcelReader.readInt(parcel, readFieldHeader);
                    break;
                case 3:
                    callingUid = ParcelReader.readInt(parcel, readFieldHeader);
                    break;
                case 4:
                    packageName = ParcelReader.readString(parcel, readFieldHeader);
                    break;
                case 5:
                    binderRef = ParcelReader.readIBinder(parcel, readFieldHeader);
                    break;
                case 6:
                    scopes = ParcelReader.readTypedArray(parcel, readFieldHeader, Scope.CREATOR);
                    break;
                case 7:
                    extras = ParcelReader.readBundle(parcel, readFieldHeader);
                    break;
                case 8:
                    account = ParcelReader.readParcelable(parcel, readFieldHeader, Account.CREATOR);
                    break;
                case 10:
                    serviceSpecific = ParcelReader.readTypedArray(parcel, readFieldHeader, Feature.CREATOR);
                    break;
                case 11:
                    globalService = ParcelReader.readTypedArray(parcel, readFieldHeader, Feature.CREATOR);
                    break;
                case 12:
                    flagOne = ParcelReader.readBoolean(parcel, readFieldHeader);
                    break;
                case 13:
                    intValue = ParcelReader.readInt(parcel, readFieldHeader);
                    break;
                case 14:
                    flagTwo = ParcelReader.readBoolean(parcel, readFieldHeader);
                    break;
                case 15:
                    callingPackage = ParcelReader.readString(parcel, readFieldHeader);
                    break;
                // Unknown ids, including 9 if a writer sends it, are skipped by size rather than
                // rejected.
                default:
                    ParcelReader.skipUnknownField(parcel, readFieldHeader);
                    break;
            }
        }
        ParcelReader.finishHeader(parcel, validateObjectHeader);
        // The arguments must follow the constructor's parameter order. Several ints and booleans
        // sit next to each other, so a swap would still compile and would scramble values without
        // any error.
        return new GetServiceRequest(versionCode, callingPid, callingUid, packageName, binderRef, scopes, extras, account, serviceSpecific, globalService, flagOne, intValue, flagTwo, callingPackage);
    }

    @Override
    public final Object[] newArray(final int i) {
        // Returns an array of the requested length in which every slot is null.
        return new GetServiceRequest[i];
    }
}
