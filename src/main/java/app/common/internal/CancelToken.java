/*
 * Binder interface for asking the other side to cancel a request. CancelTokenStub turns incoming
 * transaction code 2 into a cancel() call. asInterface hands callers either the local object or a
 * proxy that wraps the binder.
 */
package app.common.internal;

import androidx.annotation.NonNull;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.common.zzb;

/**
 * 代表请求的取消
 */
public interface CancelToken extends IInterface {

    abstract class CancelTokenStub extends zzb implements CancelToken {

        public CancelTokenStub() {
            // The same descriptor string that asInterface queries.
            super("com.google.android.gms.common.internal.ICancelToken");
        }

        @NonNull
        public static CancelToken asInterface(@NonNull IBinder iBinder) {
            if (iBinder == null) {
                // A null binder gives a null result.
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.ICancelToken");
            // If the binder lives in this process, the local CancelToken is returned directly.
            // Otherwise calls go through a CancelTokenProxy.
            return queryLocalInterface instanceof CancelToken ? (CancelToken) queryLocalInterface : new CancelTokenProxy(iBinder);
        }

        @Override
        public final boolean zza(int code, @NonNull Parcel data, @NonNull Parcel reply, int flags) throws RemoteException {
            // Any code other than 2 returns false, so the call is reported as not handled.
            if (code != 2) {
                return false;
            }
            cancel();
            return true;
        }
    }

    void cancel() throws RemoteException;
}
