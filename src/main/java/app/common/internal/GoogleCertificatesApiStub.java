/*
 * Service-side base for IGoogleCertificatesApi. Its asInterface turns a binder into the interface,
 * returning an object from the same process directly and wrapping any other binder in
 * GoogleCertificatesApiProxy.
 */
package app.common.internal;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.common.zzb;

public abstract class GoogleCertificatesApiStub extends zzb implements GoogleCertificatesApi {
    public static GoogleCertificatesApi asInterface(IBinder iBinder) {
        // A null binder yields null rather than a proxy.
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IGoogleCertificatesApi");
        return queryLocalInterface instanceof GoogleCertificatesApi ? (GoogleCertificatesApi) queryLocalInterface : new GoogleCertificatesApiProxy(iBinder);
    }
    protected GoogleCertificatesApiStub() {
        super("com.google.android.gms.common.internal.IGoogleCertificatesApi");
    }
}
