/*
 * Client side of the IGmsCallbacks binder interface: arguments are packed into a parcel obtained
 * from the zza base class and sent as a transaction. Only onServiceResultWithBundle sends
 * anything; the other two methods throw. The int, the binder and the bundle are written in that
 * order because a parcel is read back in the order it was written.
 */
package app.common.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.zzj;
import com.google.android.gms.internal.common.zza;
import com.google.android.gms.internal.common.zzc;

public final class GmsCallbacksProxy extends zza implements ServiceCallbacks {
    public GmsCallbacksProxy(IBinder binder) {
        super(binder, "com.google.android.gms.common.internal.IGmsCallbacks");
    }

    @Override
    public final void onServiceResult(int i, IBinder iBinder, zzj connectionInfo) throws RemoteException {
        throw null;
    }

    @Override
    public final void onServiceResultWithBundle(int i, IBinder iBinder, Bundle bundle) throws RemoteException {
        Parcel data = zza();
        data.writeInt(i);
        data.writeStrongBinder(iBinder);
        zzc.zzc(data, bundle);
        // Transaction code 1 is sent through zzC, and no reply parcel is read or returned.
        zzC(1, data);
    }

    @Override
    public final void onStatus(int i, Bundle bundle) throws RemoteException {
        throw null;
    }
}
