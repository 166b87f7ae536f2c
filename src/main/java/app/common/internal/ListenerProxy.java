/*
 * Holds a listener for a ConnectionManager and hands it to a subclass once it is ready.
 * unregisterAndDeliver reads the listener under this proxy's lock, delivers it outside the lock,
 * marks the proxy delivered, then clears it and removes it from the manager's callback-proxy
 * collection.
 */
package app.common.internal;

import androidx.annotation.Nullable;

public abstract class ListenerProxy<TListener> {
    public final ConnectionManager connectionManager;
    @Nullable
    public TListener listener;
    /**
     * Set to true after a delivery; a later call to unregisterAndDeliver finds it already true.
     */
    public boolean delivered;

    public abstract void deliverListener(TListener tlistener);

    public abstract void notifyFailed();

    public final void unregisterAndDeliver() {
        TListener tlistener;
        synchronized (this) {
            tlistener = this.listener;
            if (this.delivered) {
                String valueOf = String.valueOf(this);
                new StringBuilder(valueOf.length() + 47).append("Callback proxy ").append(valueOf).append(" being reused. This is not safe.");
            }
        }
        // A listener that is null, because clearListener ran or none was given, skips delivery but
        // still marks the proxy delivered and unregisters it.
        if (tlistener != null) {
            try {
                // Runs outside the synchronized block, so subclass code does not execute while it
                // holds this proxy's monitor. If it throws, the steps below are skipped, and the
                // proxy stays registered with delivered false.
                deliverListener(tlistener);
            } catch (RuntimeException e) {
                throw e;
            }
        }
        synchronized (this) {
            this.delivered = true;
        }
        unregister();
    }

    public final void clearListener() {
        synchronized (this) {
            this.listener = null;
        }
    }

    public final void unregister() {
        clearListener();
        // Removal happens under the collection's own monitor, which is separate from this proxy's
        // lock taken in clearListener.
        synchronized (ConnectionManager.getCallbackProxies(this.connectionManager)) {
            ConnectionManager.getCallbackProxies(this.connectionManager).remove(this);
        }
    }

    public ListenerProxy(ConnectionManager connectionManager2, TListener tlistener) {
        this.connectionManager = connectionManager2;
        this.listener = tlistener;
        this.delivered = false;
    }
}
