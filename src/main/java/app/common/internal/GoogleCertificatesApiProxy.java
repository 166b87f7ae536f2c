package app.common.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.zzn;
import com.google.android.gms.common.zzq;
import com.google.android.gms.common.zzs;
import com.google.android.gms.internal.common.OooO00o_2;
import com.google.android.gms.internal.common.Oooo0_2;

import dynamic.wrapper.ObjectWrapper;

/**
 * Client side of IGoogleCertificatesApi: each call writes its arguments to a parcel and sends a
 * transaction with a fixed code.
 */
public final class GoogleCertificatesApiProxy extends OooO00o_2 implements GoogleCertificatesApi {
    public GoogleCertificatesApiProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.common.internal.IGoogleCertificatesApi");
    }

    @Override
    public final boolean checkCertificate(zzs query, ObjectWrapper objectWrapper) throws RemoteException {
        Parcel data = o000OO00();
        Oooo0_2.OooO0OO(data, query);
        Oooo0_2.OooO0o0(data, objectWrapper);
        // Transaction codes 5, 6 and 7 must match the numbering the remote side dispatches on.
        Parcel reply = o000O0oO(5, data);
        boolean result = Oooo0_2.OooO0o(reply);
        // The result is read before the reply parcel is recycled; the parcel must not be used
        // afterwards.
        reply.recycle();
        return result;
    }

    @Override
    public final zzq getCertificateInfo(zzn request) throws RemoteException {
        Parcel data = o000OO00();
        Oooo0_2.OooO0OO(data, request);
        Parcel reply = o000O0oO(6, data);
        zzq result = Oooo0_2.OooO00o(reply, zzq.CREATOR);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean verifyGoogleCertificates() throws RemoteException {
        Parcel reply = o000O0oO(7, o000OO00());
        boolean result = Oooo0_2.OooO0o(reply);
        reply.recycle();
        return result;
    }
}
