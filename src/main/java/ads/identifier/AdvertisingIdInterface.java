/*
 * Remote interface that reads an ID and a limit-ad-tracking flag, and sets an opt-out flag.
 */
package ads.identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdInterface extends IInterface {
    String getId() throws RemoteException;

    boolean isLimitAdTrackingEnabled() throws RemoteException;

    boolean setOptOut(boolean z) throws RemoteException;
}
