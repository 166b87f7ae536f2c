/*
 * Declares the certificate-check binder interface: a query plus a wrapped object yields a boolean,
 * a zzn request yields a zzq, and a no-argument call yields a boolean.
 */
package app.common.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.zzn;
import com.google.android.gms.common.zzq;
import com.google.android.gms.common.zzs;

import dynamic.wrapper.ObjectWrapper;

public interface GoogleCertificatesApi extends IInterface {
    boolean checkCertificate(zzs query, ObjectWrapper objectWrapper) throws RemoteException;

    zzq getCertificateInfo(zzn request) throws RemoteException;

    boolean verifyGoogleCertificates() throws RemoteException;
}
