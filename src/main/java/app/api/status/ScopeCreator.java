package app.api.status;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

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
        // the class keeps its constructor to its own package, so its own creator builds it
        return Scope.CREATOR.createFromParcel(parcel);
    }
}
