package app.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.zzj;

/**
 * Creator of zzj
 */
public final class ConnectionTelemetryConfigurationCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        // the class keeps its constructor to its own package, so its own creator builds it
        return zzj.CREATOR.createFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns an array of the requested length in which every slot is null.
        return new zzj[i];
    }
}
