package app.common.internal;

import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.internal.common.zza;

/** A CancelToken in another process: cancel() is a one-way call with code 2. */
public final class CancelTokenProxy extends zza implements CancelToken {
    public CancelTokenProxy(IBinder binder) {
        super(binder, "com.google.android.gms.common.internal.ICancelToken");
    }

    @Override
    public void cancel() throws RemoteException {
        zzD(2, zza());
    }
}
