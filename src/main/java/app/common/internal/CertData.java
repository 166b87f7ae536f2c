/*
 * Binder interface for a remote object that reports an int hash and an ObjectWrapper; both calls
 * can throw RemoteException.
 */
package app.common.internal;

import android.os.IInterface;
import android.os.RemoteException;

import dynamic.wrapper.ObjectWrapper;

public interface CertData extends IInterface {
    int getHash() throws RemoteException;

    ObjectWrapper toWrapper() throws RemoteException;
}
