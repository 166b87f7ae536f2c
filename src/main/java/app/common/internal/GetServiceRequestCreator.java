package app.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.GetServiceRequest;

/**
 * Creator of GetServiceRequest
 */
public final class GetServiceRequestCreator implements Parcelable.Creator {

    /**
     * Write request
     */
    public static void writeRequest(final GetServiceRequest request, final Parcel parcel, final int flags) {
        request.writeToParcel(parcel, flags);
    }

    @Override
    public final Object createFromParcel(final Parcel parcel) {
        // the class keeps its constructor to its own package, so its own creator builds it
        return GetServiceRequest.CREATOR.createFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(final int i) {
        // Returns an array of the requested length in which every slot is null.
        return new GetServiceRequest[i];
    }
}
