/*
 * Binder base for AdvertisingIdStub that joins Binder with IInterface. Its overrides are final, so
 * subclasses cannot replace transaction handling or asBinder.
 */
package ads.identifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStubBase extends Binder implements IInterface {
    // not implemented: both members throw a NullPointerException
    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        throw null;
    }

    @Override
    public final IBinder asBinder() {
        throw null;
    }
}
