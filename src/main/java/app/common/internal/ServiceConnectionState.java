/*
 * Tracks one real binding for a zzn key and relays its callbacks to every client ServiceConnection
 * registered under it. ConnectionSupervisor adds and removes clients and calls startBind or
 * unbind. The framework delivers onServiceConnected and onServiceDisconnected.
 * ConnectionHandlerCallback reads the state to decide on timeouts and deferred unbinds. All
 * changes happen under the supervisor's map monitor.
 */
package app.common.internal;

import com.google.android.gms.common.internal.zzn;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import androidx.annotation.Nullable;

public final class ServiceConnectionState implements ServiceConnection, ConnectionStateListener {
    @Nullable
    public IBinder binder;
    /**
     * Result of the last bind request. ConnectionSupervisor returns it from bindServiceInternal,
     * and message 0 checks it before unbinding.
     */
    public boolean bound;
    public ComponentName componentName;
    /**
     * Keyed by client connection; ConnectionSupervisor passes the same object as key and value.
     */
    public final Map<ServiceConnection, ServiceConnection> connections;
    public final zzn key;
    /**
     * 1 after onServiceConnected, 3 while a startBind awaits its callback, and 2 otherwise:
     * initially, and after unbind, a failed bind or a disconnect.
     */
    public int state;
    public final ConnectionSupervisor supervisor;

    public ServiceConnectionState(ConnectionSupervisor connectionSupervisor, zzn componentKey) {
        this.supervisor = connectionSupervisor;
        this.key = componentKey;
        this.connections = new HashMap<>();
        this.state = 2;
    }

    public final boolean isEmpty() {
        return this.connections.isEmpty();
    }

    public final void addConnection(ServiceConnection serviceConnection, ServiceConnection serviceConnection2, String str) {
        this.connections.put(serviceConnection, serviceConnection2);
    }

    public final void removeConnection(ServiceConnection serviceConnection, String str) {
        this.connections.remove(serviceConnection);
    }

    public final void startBind(String str, @Nullable Executor executor) {
        // State 3 is set before the bind request, so a timeout message for this key finds the bind
        // pending.
        this.state = 3;
        // The bind goes through the supervisor's tracker with this object as the
        // ServiceConnection, so the framework's callbacks arrive here rather than at the clients.
        this.bound = ConnectionSupervisor.getAvailability(this.supervisor).zza(ConnectionSupervisor.getContext(this.supervisor), str, this.key.zzc(ConnectionSupervisor.getContext(this.supervisor)), this, this.key.zza(), executor);
        if (this.bound) {
            // On success, message 1 is scheduled getUnbindDelayMillis (300000 ms) later. If
            // onServiceConnected has not cancelled it by then, ConnectionHandlerCallback reports a
            // disconnect.
            ConnectionSupervisor.getHandler(this.supervisor).sendMessageDelayed(ConnectionSupervisor.getHandler(this.supervisor).obtainMessage(1, this.key), ConnectionSupervisor.getUnbindDelayMillis(this.supervisor));
            return;
        }
        // On failure the state returns to 2, so the next bind for this key retries.
        this.state = 2;
        try {
            ConnectionSupervisor.getAvailability(this.supervisor).unbindService(ConnectionSupervisor.getContext(this.supervisor), this);
        } catch (IllegalArgumentException e) {
            // the failed bind left nothing registered to unbind
        }
    }

    public final void unbind(String str) {
        // Any pending bind timeout for this key is cancelled before the binding is released.
        ConnectionSupervisor.getHandler(this.supervisor).removeMessages(1, this.key);
        ConnectionSupervisor.getAvailability(this.supervisor).unbindService(ConnectionSupervisor.getContext(this.supervisor), this);
        this.bound = false;
        this.state = 2;
    }

    public final boolean containsConnection(ServiceConnection serviceConnection) {
        return this.connections.containsKey(serviceConnection);
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName2, IBinder iBinder) {
        // Runs under the supervisor's map lock, so no client is missed or notified twice. A client
        // added before this block is in connections for the loop below. A client added after it
        // finds state 1 and gets the cached binder in bindServiceInternal.
        synchronized (ConnectionSupervisor.getConnectionStates(this.supervisor)) {
            // The bind completed, so its timeout message is cancelled.
            ConnectionSupervisor.getHandler(this.supervisor).removeMessages(1, this.key);
            this.binder = iBinder;
            this.componentName = componentName2;
            for (ServiceConnection serviceConnection : this.connections.values()) {
                serviceConnection.onServiceConnected(componentName2, iBinder);
            }
            // State 1 is set only after every current client has been notified.
            this.state = 1;
        }
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName2) {
        synchronized (ConnectionSupervisor.getConnectionStates(this.supervisor)) {
            ConnectionSupervisor.getHandler(this.supervisor).removeMessages(1, this.key);
            // The binder is cleared so that a later bind finds state 2 and starts a new bind
            // instead of receiving a stale binder.
            this.binder = null;
            this.componentName = componentName2;
            for (ServiceConnection serviceConnection : this.connections.values()) {
                serviceConnection.onServiceDisconnected(componentName2);
            }
            this.state = 2;
        }
    }

    public final int getState() {
        return this.state;
    }

    public final ComponentName getComponentName() {
        return this.componentName;
    }

    @Nullable
    public final IBinder getBinder() {
        return this.binder;
    }

    public final boolean isBound() {
        return this.bound;
    }
}
