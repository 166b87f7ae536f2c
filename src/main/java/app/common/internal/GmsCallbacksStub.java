/*
 * Decodes binder transactions arriving on the IGmsCallbacks interface and dispatches them to the
 * ServiceCallbacks methods that subclasses implement. zza is the transaction hook: the code picks
 * the callback, and each case reads its arguments from the parcel in a fixed order.
 */
package app.common.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.zzj;
import com.google.android.gms.internal.common.zzb;
import com.google.android.gms.internal.common.zzc;

/**
 * Stub for GMS Callbacks
 */
public abstract class GmsCallbacksStub extends zzb implements ServiceCallbacks {

    /**
     * Constructor
     */
    public GmsCallbacksStub() {
        super("com.google.android.gms.common.internal.IGmsCallbacks");
    }

    @Override
    public final boolean zza(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
        switch (code) {
            case 1:
                // Arguments must be read in the sender's write order: an int, a binder, then a
                // Bundle read through zzc.zza.
                onServiceResultWithBundle(data.readInt(), data.readStrongBinder(), zzc.zza(data, Bundle.CREATOR));
                break;
            case 2:
                onStatus(data.readInt(), zzc.zza(data, Bundle.CREATOR));
                break;
            case 3:
                onServiceResult(data.readInt(), data.readStrongBinder(), zzc.zza(data, zzj.CREATOR));
                break;
            default:
                // Unrecognised codes return false and write no reply, so the transaction counts as
                // unhandled.
                return false;
        }
        // This is reached only after a callback returns normally; an exception thrown by a
        // callback skips it.
        reply.writeNoException();
        return true;
    }
}
