package app.api.status;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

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
        // the class keeps its constructor to its own package, so its own creator builds it
        return Status.CREATOR.createFromParcel(parcel);
    }
}
