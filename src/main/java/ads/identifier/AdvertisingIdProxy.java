/*
 * Client-side proxy that turns each AdvertisingIdInterface call into one binder transaction
 * through RemoteProxyBase. Each call builds a request parcel headed by the interface token and
 * sends it under a fixed code: 1 for the ID, 6 for the tracking flag and 2 for opt-out. It then
 * reads the result from the reply and recycles the reply.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final public class AdvertisingIdProxy extends RemoteProxyBase implements AdvertisingIdInterface {
    public AdvertisingIdProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel transactAndRead = transactAndRead(1, createRequestParcel());
        String id = transactAndRead.readString();
        transactAndRead.recycle();
        return id;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled() throws RemoteException {
        Parcel transactAndRead = transactAndRead(6, createRequestParcel());
        boolean result = ParcelUtils.readBooleanFlag(transactAndRead);
        transactAndRead.recycle();
        return result;
    }

    @Override
    public final boolean setOptOut(boolean z) throws RemoteException {
        Parcel createRequestParcel = createRequestParcel();
        // The opt-out flag is written after the token as an int, 1 or 0.
        ParcelUtils.writeBooleanFlag(createRequestParcel, z);
        Parcel transactAndRead = transactAndRead(2, createRequestParcel);
        boolean result = ParcelUtils.readBooleanFlag(transactAndRead);
        transactAndRead.recycle();
        return result;
    }
}
