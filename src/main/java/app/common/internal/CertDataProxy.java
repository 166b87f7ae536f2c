/*
 * Client-side CertData that sends each method as a binder transaction on the given IBinder, using
 * the descriptor passed to the superclass, and unpacks the reply Parcel.
 */
package app.common.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.common.zza;

import dynamic.wrapper.ObjectWrapper;

public final class CertDataProxy extends zza implements CertData {
    public CertDataProxy(IBinder binder) {
        super(binder, "com.google.android.gms.common.internal.ICertData");
    }

    @Override // app.common.internal.CertData
    public final int getHash() throws RemoteException {
        // Transaction code 2 answers getHash. The reply holds a single int, and the Parcel is
        // recycled only after that int is read.
        Parcel parcel = zzB(2, zza());
        int readInt = parcel.readInt();
        parcel.recycle();
        return readInt;
    }

    @Override // app.common.internal.CertData
    public final ObjectWrapper toWrapper() throws RemoteException {
        // Transaction code 1 replies with a strong binder, which ObjectWrapperStub.asInterface
        // turns into the returned ObjectWrapper.
        Parcel parcel = zzB(1, zza());
        ObjectWrapper asInterface = ObjectWrapper.ObjectWrapperStub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return asInterface;
    }
}
