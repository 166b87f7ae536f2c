/*
 * Handles the two delayed messages that ConnectionSupervisor and ServiceConnectionState post on
 * the supervisor's handler, each carrying a zzn key as obj. Message 0 unbinds and removes a state
 * that still has no clients. Message 1 treats a bind that is still pending as a disconnect. Both
 * hold the supervisor's map monitor, the same lock the bind, unbind and connection callbacks use,
 * so a message cannot interleave with a client binding the same key.
 */
package app.common.internal;

import com.google.android.gms.common.internal.zzn;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;

public final class ConnectionHandlerCallback implements Handler.Callback {
    /**
     * The marker argument is not stored; only the supervisor is kept.
     */
    public ConnectionHandlerCallback(ConnectionSupervisor connectionSupervisor, EmptyHolder marker) {
        this.supervisor = connectionSupervisor;
    }

    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        ServiceConnectionState connectionState;
        ComponentName componentName;
        int i = message.what;
        if (i == 0) {
            // Delayed unbind of a connection that no client uses any more
            synchronized (ConnectionSupervisor.getConnectionStates(this.supervisor)) {
                zzn componentKey = (zzn) message.obj;
                connectionState = (ServiceConnectionState) ConnectionSupervisor.getConnectionStates(this.supervisor).get(componentKey);
                // isEmpty is checked again because a client may have bound the key after the
                // message was posted, and a message that is already being handled can no longer be
                // cancelled by removeMessages.
                if (connectionState != null && connectionState.isEmpty()) {
                    // unbind is called only if the bind request had succeeded; a failed startBind
                    // has already called unbindService itself.
                    if (connectionState.isBound()) {
                        connectionState.unbind("GmsClientSupervisor");
                    }
                    ConnectionSupervisor.getConnectionStates(this.supervisor).remove(componentKey);
                }
            }
            return true;
        } else if (i != 1) {
            // Any other what returns false, so the Handler passes the message on to its own
            // handleMessage.
            return false;
        } else {
            // Binding did not complete in time
            synchronized (ConnectionSupervisor.getConnectionStates(this.supervisor)) {
                zzn componentKey2 = (zzn) message.obj;
                connectionState = (ServiceConnectionState) ConnectionSupervisor.getConnectionStates(this.supervisor).get(componentKey2);
                // State 3 means startBind is still waiting for a callback; once onServiceConnected
                // has run, the state is 1 and the timeout does nothing.
                if (connectionState != null && connectionState.getState() == 3) {
                    String valueOf = String.valueOf(componentKey2);
                    new StringBuilder(valueOf.length() + 47).append("Timeout waiting for ServiceConnection callback ").append(valueOf);
                    new Exception();
                    // The name reported is chosen in order: the state's last component name, else
                    // componentKey.zzb(), else a ComponentName of componentKey.zzd() and
                    // "unknown".
                    ComponentName componentName2 = connectionState.getComponentName();
                    if (componentName2 == null) {
                        componentName2 = componentKey2.zzb();
                    }
                    if (componentName2 == null) {
                        String packageName = componentKey2.zzd();
                        Preconditions.checkNotNull(packageName);
                        componentName = new ComponentName(packageName, "unknown");
                    } else {
                        componentName = componentName2;
                    }
                    // Every registered client is told of the disconnect and the state drops to 2,
                    // so the next bindServiceInternal for this key calls startBind again.
                    connectionState.onServiceDisconnected(componentName);
                }
            }
            return true;
        }
    }

    public final ConnectionSupervisor supervisor;
}
