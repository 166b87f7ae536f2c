/*
 * Binder callback interface through which a remote service reports back. It sends either a status
 * code with a Bundle, or a status code with a service binder plus extra info or a Bundle.
 */
package app.common.internal;

import androidx.annotation.NonNull;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.internal.zzj;

/**
 * 服务的回调，状态的改变，结果
 */
public interface ServiceCallbacks extends IInterface {
    void onStatus(int statusCode, @NonNull Bundle bundle) throws RemoteException;

    void onServiceResult(int statusCode, IBinder binder, zzj info) throws RemoteException;

    void onServiceResultWithBundle(int statusCode, @NonNull IBinder binder, @NonNull Bundle bundle) throws RemoteException;
}
