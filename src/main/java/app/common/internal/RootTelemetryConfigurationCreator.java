/*
 * Rebuilds a RootTelemetryConfiguration from a SafeParcel-encoded parcel. The object header gives
 * the position where the object ends. The reader then walks tagged fields up to that position,
 * keeps each known field id in a local and skips the rest. The object is built from the locals at
 * the end.
 */
package app.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creator of RootTelemetryConfiguration
 */
public final class RootTelemetryConfigurationCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(final Parcel parcel) {
        final int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        // Fields missing from the parcel keep these defaults. For example, a parcel with only
        // fields 1 and 4 gives both flags false and a sampling period of 0.
        int versionCode = 0;
        boolean isLogEnabled = false;
        boolean isTraceEnabled = false;
        int savedBufferSize = 0;
        int samplingPeriod = 0;
        // Each field header names its id, so field order in the parcel does not matter, and a
        // repeated id overwrites the earlier value.
        while (parcel.dataPosition() < validateObjectHeader) {
            final int readFieldHeader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(readFieldHeader)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, readFieldHeader);
                    break;
                case 2:
                    isLogEnabled = SafeParcelReader.readBoolean(parcel, readFieldHeader);
                    break;
                case 3:
                    isTraceEnabled = SafeParcelReader.readBoolean(parcel, readFieldHeader);
                    break;
                case 4:
                    savedBufferSize = SafeParcelReader.readInt(parcel, readFieldHeader);
                    break;
                case 5:
                    samplingPeriod = SafeParcelReader.readInt(parcel, readFieldHeader);
                    break;
                default:
                    // Unknown ids are skipped by their encoded size, so parcels with extra fields
                    // still parse.
                    SafeParcelReader.skipUnknownField(parcel, readFieldHeader);
                    break;
            }
        }
        // Fails when the last field read ends anywhere other than the end position taken from the
        // header.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new RootTelemetryConfiguration(versionCode, isLogEnabled, isTraceEnabled, savedBufferSize, samplingPeriod);
    }

    @Override
    public final Object[] newArray(final int i) {
        return new RootTelemetryConfiguration[i];
    }

}
