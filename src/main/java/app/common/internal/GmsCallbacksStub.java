package app.common.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.zzj;
import com.google.android.gms.internal.common.Oooo000_2;
import com.google.android.gms.internal.common.Oooo0_2;

/**
 * Stub for GMS Callbacks
 */
public abstract class GmsCallbacksStub extends Oooo000_2 implements ServiceCallbacks {

    /**
     * Constructor
     */
    public GmsCallbacksStub() {
        super("com.google.android.gms.common.internal.IGmsCallbacks");
    }

    @Override
    public final boolean o000O0oO(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
        // Each code reads its arguments in the order the sender wrote them. Codes 1 and 3 read an
        // int, then a binder, then a parcelable.
        switch (code) {
            case 1:
                onServiceResultWithBundle(data.readInt(), data.readStrongBinder(), Oooo0_2.OooO00o(data, Bundle.CREATOR));
                break;
            case 2:
                onStatus(data.readInt(), Oooo0_2.OooO00o(data, Bundle.CREATOR));
                break;
            case 3:
                onServiceResult(data.readInt(), data.readStrongBinder(), Oooo0_2.OooO00o(data, zzj.CREATOR));
                break;
            default:
                // Unknown codes return false and write no reply.
                return false;
        }
        // The no-exception marker is written only after the callback has returned normally.
        reply.writeNoException();
        return true;
    }
}
