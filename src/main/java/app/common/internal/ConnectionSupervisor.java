/*
 * Counts client ServiceConnections per zzn key. bindServiceInternal creates or reuses a
 * ServiceConnectionState, which makes the actual bind request and fans callbacks out to its
 * clients. unbindServiceInternal removes a client; when none remain, it posts a delayed message 0,
 * and ConnectionHandlerCallback then unbinds and drops the state. Message 1, posted by
 * ServiceConnectionState.startBind, works as a bind timeout. The static accessors give those two
 * classes the map, handler, context and tracker.
 */
package app.common.internal;

import com.google.android.gms.common.internal.zzn;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.common.zzi;

import java.util.HashMap;
import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

import androidx.annotation.Nullable;

/**
 * Shares one real binding per zzn among many ServiceConnection clients. All reads and
 * writes of connectionStates, and of each state in it, happen while holding that map's monitor.
 */
public final class ConnectionSupervisor extends ConnectionTracker {
    /**
     * The application context is kept so the long-lived supervisor does not hold on to a caller's
     * shorter-lived context.
     */
    public final Context context;
    @GuardedBy("connectionStatus")
    public final HashMap<zzn, ServiceConnectionState> connectionStates = new HashMap<>();
    public final ConnectionHandlerCallback handlerCallback = new ConnectionHandlerCallback(this, null);
    /**
     * volatile so that a thread reading the handler sees the one installed most recently by
     * setLooper.
     */
    public volatile Handler handler;
    public final com.google.android.gms.common.stats.ConnectionTracker availability;
    /**
     * Used as the delay for message 0, the deferred unbind of a state with no clients: 5000 ms.
     */
    public final long bindTimeoutMillis;
    /**
     * Read through getUnbindDelayMillis by startBind as the delay for message 1, the bind timeout:
     * 300000 ms.
     */
    public final long unbindDelayMillis;

    public ConnectionSupervisor(Context context2, Looper looper2) {
        this.context = context2.getApplicationContext();
        this.handler = new zzi(looper2, this.handlerCallback);
        this.availability = com.google.android.gms.common.stats.ConnectionTracker.getInstance();
        this.bindTimeoutMillis = 5000;
        this.unbindDelayMillis = 300000;
    }

    @Override // app.common.internal.ConnectionTracker
    public final void unbindServiceInternal(zzn componentKey, ServiceConnection serviceConnection, String str) {
        Preconditions.checkNotNull(serviceConnection, "ServiceConnection must not be null");
        synchronized (this.connectionStates) {
            ServiceConnectionState connectionState = this.connectionStates.get(componentKey);
            // Unbinding a key that has no state, or a connection that was not bound under it,
            // throws IllegalStateException, so each unbind must match an earlier bind of the same
            // connection and key.
            if (connectionState == null) {
                String valueOf = componentKey.toString();
                throw new IllegalStateException(new StringBuilder(valueOf.length() + 50).append("Nonexistent connection status for service config: ").append(valueOf).toString());
            } else if (!connectionState.containsConnection(serviceConnection)) {
                String valueOf2 = componentKey.toString();
                throw new IllegalStateException(new StringBuilder(valueOf2.length() + 76).append("Trying to unbind a GmsServiceConnection  that was not bound before.  config=").append(valueOf2).toString());
            } else {
                connectionState.removeConnection(serviceConnection, str);
                // When the last client leaves, the unbind is deferred by 5000 ms. A bind for the
                // same key inside that window removes the message and reuses the live binding.
                if (connectionState.isEmpty()) {
                    this.handler.sendMessageDelayed(this.handler.obtainMessage(0, componentKey), this.bindTimeoutMillis);
                }
            }
        }
    }

    @Override // app.common.internal.ConnectionTracker
    public final boolean bindServiceInternal(zzn componentKey, ServiceConnection serviceConnection, String str, @Nullable Executor executor) {
        boolean isBound;
        Preconditions.checkNotNull(serviceConnection, "ServiceConnection must not be null");
        synchronized (this.connectionStates) {
            ServiceConnectionState connectionState = this.connectionStates.get(componentKey);
            if (connectionState == null) {
                // A new key's state gets its client before startBind, so the client is already
                // registered when callbacks fan out.
                connectionState = new ServiceConnectionState(this, componentKey);
                connectionState.addConnection(serviceConnection, serviceConnection, str);
                connectionState.startBind(str, executor);
                // The state is stored even if the bind failed (state 2, bound false); the next
                // bind for this key then reaches case 2 and tries again.
                this.connectionStates.put(componentKey, connectionState);
            } else {
                // Cancels a deferred unbind that is pending for this key, because the state has a
                // client again.
                this.handler.removeMessages(0, componentKey);
                // Binding the same connection twice under one key throws instead of registering it
                // a second time.
                if (connectionState.containsConnection(serviceConnection)) {
                    String valueOf = componentKey.toString();
                    throw new IllegalStateException(new StringBuilder(valueOf.length() + 81).append("Trying to bind a GmsServiceConnection that was already connected before.  config=").append(valueOf).toString());
                }
                connectionState.addConnection(serviceConnection, serviceConnection, str);
                // Case 1 replays the cached component name and binder to the new client at once.
                // Case 2 (idle) starts a fresh bind. Case 3 (bind pending) does nothing, and the
                // client is reached by the later onServiceConnected fan-out.
                switch (connectionState.getState()) {
                    case 1:
                        serviceConnection.onServiceConnected(connectionState.getComponentName(), connectionState.getBinder());
                        break;
                    case 2:
                        connectionState.startBind(str, executor);
                        break;
                }
            }
            // For a reused state this is the bound flag from its most recent bind request, which
            // may date from an earlier client's bind.
            isBound = connectionState.isBound();
        }
        return isBound;
    }

    /**
     * Messages already posted through the old handler stay queued for it, and removeMessages on
     * the new handler does not reach them; the isEmpty and state checks in
     * ConnectionHandlerCallback are what make such a message do nothing.
     */
    public final void setLooper(Looper looper) {
        synchronized (this.connectionStates) {
            this.handler = new zzi(looper, this.handlerCallback);
        }
    }

    public static long getUnbindDelayMillis(ConnectionSupervisor ConnectionSupervisor) {
        return ConnectionSupervisor.unbindDelayMillis;
    }

    public static Handler getHandler(ConnectionSupervisor ConnectionSupervisor) {
        return ConnectionSupervisor.handler;
    }

    public static Context getContext(ConnectionSupervisor ConnectionSupervisor) {
        return ConnectionSupervisor.context;
    }

    public static com.google.android.gms.common.stats.ConnectionTracker getAvailability(ConnectionSupervisor ConnectionSupervisor) {
        return ConnectionSupervisor.availability;
    }

    /**
     * Returns the live map. Callers must synchronize on it, as ConnectionHandlerCallback and
     * ServiceConnectionState do.
     */
    public static HashMap getConnectionStates(ConnectionSupervisor ConnectionSupervisor) {
        return ConnectionSupervisor.connectionStates;
    }
}
