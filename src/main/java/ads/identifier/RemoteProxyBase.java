/*
 * Client-side base for binder proxies that holds the remote binder and the interface descriptor.
 * It builds request parcels headed by that descriptor and makes a synchronous call, returning the
 * reply for the caller to read and recycle.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxyBase implements IInterface {
    public final IBinder remote;
    public final String descriptor;

    public final Parcel createRequestParcel() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(descriptor);
        return obtain;
    }

    public final Parcel transactAndRead(int i, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            // Flag 0 makes this a blocking two-way call. readException rethrows any exception the
            // remote side wrote into the reply, before the caller reads any results.
            remote.transact(i, parcel, obtain, 0);
            obtain.readException();
            return obtain;
        } catch (RuntimeException e) {
            obtain.recycle();
            throw e;
        } finally {
            // The request parcel is recycled on every path, so callers must not use it after this
            // call.
            parcel.recycle();
        }
    }

    public RemoteProxyBase(IBinder iBinder, String str) {
        this.remote = iBinder;
        // the descriptor is fixed, the argument is not used
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }
}
