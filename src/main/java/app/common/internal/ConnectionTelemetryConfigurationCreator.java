package app.common.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.zzj;

import safeparcel.ParcelReader;

/**
 * Creator of zzj
 */
public final class ConnectionTelemetryConfigurationCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        final int validateObjectHeader = ParcelReader.readHeader(parcel);
        ConnectionTelemetryConfiguration connectionTelemetryConfiguration = null;
        Bundle bundle = null;
        Feature[] featureArr = null;
        int samplingPeriod = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            final int readFieldHeader = ParcelReader.readFieldHeader(parcel);
            final int fieldId = ParcelReader.getFieldId(readFieldHeader);
            // The nested checks route field 1 to the bundle, 2 to the feature array, 3 to the int
            // and 4 to the nested configuration. Any other id is skipped.
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        if (fieldId != 4) {
                            ParcelReader.skipUnknownField(parcel, readFieldHeader);
                        } else {
                            // The nested configuration is parsed by its own CREATOR from inside
                            // this object's field.
                            connectionTelemetryConfiguration = ParcelReader.readParcelable(parcel, readFieldHeader, ConnectionTelemetryConfiguration.CREATOR);
                        }
                    } else {
                        samplingPeriod = ParcelReader.readInt(parcel, readFieldHeader);
                    }
                } else {
                    featureArr = ParcelReader.readTypedArray(parcel, readFieldHeader, Feature.CREATOR);
                }
            } else {
                bundle = ParcelReader.readBundle(parcel, readFieldHeader);
            }
        }
        ParcelReader.finishHeader(parcel, validateObjectHeader);
        // The arguments follow field ids 1 to 4 in order. Fields that were never read pass null or
        // 0.
        return new zzj(bundle, featureArr, samplingPeriod, connectionTelemetryConfiguration);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns an array of the requested length in which every slot is null.
        return new zzj[i];
    }
}
