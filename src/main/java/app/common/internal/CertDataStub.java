package app.common.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.common.zzb;
import com.google.android.gms.internal.common.zzc;

/** The receiving side of CertData: code 1 answers toWrapper(), code 2 getHash(). */
public abstract class CertDataStub extends zzb implements CertData {
    public CertDataStub() {
        super("com.google.android.gms.common.internal.ICertData");
    }

    public static CertData asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface("com.google.android.gms.common.internal.ICertData");
        return local instanceof CertData ? (CertData) local : new CertDataProxy(binder);
    }

    @Override
    public final boolean zza(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 1) {
            reply.writeNoException();
            zzc.zze(reply, toWrapper());
        } else if (code == 2) {
            int hash = getHash();
            reply.writeNoException();
            reply.writeInt(hash);
        } else {
            return false;
        }
        return true;
    }
}
