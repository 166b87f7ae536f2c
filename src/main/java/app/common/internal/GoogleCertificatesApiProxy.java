/*
 * Client side of IGoogleCertificatesApi: each method fills a parcel from zza(), sends a numbered
 * transaction with zzB, and decodes the reply with a zzc helper. The reply is recycled before the
 * decoded value is returned, so callers never touch the parcel. Transaction codes 5, 6 and 7 map
 * to the three methods.
 */
package app.common.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.zzn;
import com.google.android.gms.common.zzq;
import com.google.android.gms.common.zzs;
import com.google.android.gms.internal.common.zza;
import com.google.android.gms.internal.common.zzc;

import dynamic.wrapper.ObjectWrapper;

public final class GoogleCertificatesApiProxy extends zza implements GoogleCertificatesApi {
    public GoogleCertificatesApiProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.common.internal.IGoogleCertificatesApi");
    }

    @Override
    public final boolean checkCertificate(zzs query, ObjectWrapper objectWrapper) throws RemoteException {
        Parcel data = zza();
        zzc.zzc(data, query);
        zzc.zze(data, objectWrapper);
        // Code 5 must be the one the service dispatches to its certificate check; any other code
        // would run a different remote method on the same arguments.
        Parcel reply = zzB(5, data);
        boolean result = zzc.zzf(reply);
        // The boolean is read before recycling, because a recycled parcel no longer holds the
        // reply data.
        reply.recycle();
        return result;
    }

    @Override
    public final zzq getCertificateInfo(zzn request) throws RemoteException {
        Parcel data = zza();
        zzc.zzc(data, request);
        Parcel reply = zzB(6, data);
        // zzq.CREATOR rebuilds the returned object from the reply parcel.
        zzq result = zzc.zza(reply, zzq.CREATOR);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean verifyGoogleCertificates() throws RemoteException {
        // With no arguments, the fresh parcel from zza() goes straight into the transaction.
        Parcel reply = zzB(7, zza());
        boolean result = zzc.zzf(reply);
        reply.recycle();
        return result;
    }
}
