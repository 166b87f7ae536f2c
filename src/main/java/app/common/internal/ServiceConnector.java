/*
 * A ServiceConnection for one bind attempt of a ConnectionManager, tagged with the
 * clientGeneration it was built with. On connect, it wraps the binder as a ServiceBroker, stores
 * it in the manager under the broker lock, then calls onPostServiceBinding. On disconnect, it
 * clears the broker and posts message 6 to the manager's handler.
 */
package app.common.internal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.VisibleForTesting;

@VisibleForTesting
public final class ServiceConnector implements ServiceConnection {
    public final int clientGeneration;
    public final ConnectionManager manager;

    public ServiceConnector(ConnectionManager connectionManager, int i) {
        this.manager = connectionManager;
        this.clientGeneration = i;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        ServiceBroker broker;
        // A null binder is treated as a failed bind and reported with code 16; no broker is
        // stored.
        if (iBinder == null) {
            ConnectionManager.handleServiceBindFailure(this.manager, 16);
            return;
        }
        synchronized (ConnectionManager.getServiceBrokerLock(this.manager)) {
            ConnectionManager connectionManager = this.manager;
            // queryLocalInterface returns the local object when the service lives in this process.
            // If that object is missing, or is not a ServiceBroker, the binder is wrapped in a
            // ServiceBrokerProxy that makes remote calls.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ServiceBroker)) {
                broker = new ServiceBrokerProxy(iBinder);
            } else {
                broker = (ServiceBroker) queryLocalInterface;
            }
            ConnectionManager.setServiceBroker(connectionManager, broker);
        }
        // Called after the lock is released, with status 0 and the generation given at
        // construction.
        this.manager.onPostServiceBinding(0, null, this.clientGeneration);
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        synchronized (ConnectionManager.getServiceBrokerLock(this.manager)) {
            ConnectionManager.setServiceBroker(this.manager, null);
        }
        Handler handler = this.manager.handler;
        // Message 6 carries the generation as arg1 and 1 as arg2. It is posted rather than handled
        // here, so the manager processes it on its handler's thread.
        handler.sendMessage(handler.obtainMessage(6, this.clientGeneration, 1));
    }
}
