/*
 * Watches connectivity broadcasts for the runtime so that waiting uploads can react when the
 * network appears or drops. release registers the receiver and records the current connected
 * state, and cancel unregisters it and clears both flags. onReceive does not touch the flags
 * itself: it posts a check to the backend, and that check calls onUploadToggled only when the
 * connected state has actually changed. release and cancel assert the worker thread, so registered
 * and connected are changed only from there and from the posted task.
 */
package app.measurement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * The runtime's network receiver: while uploads wait for a network (release), it listens for
 * connectivity changes and, when the network comes or goes, lets the runtime reschedule; cancel
 * stops listening.
 */
public final class AnalyticsLogger extends BroadcastReceiver {
    public final AppMeasurementRuntime runtime;
    public boolean registered;
    public boolean connected;

    public AnalyticsLogger(AppMeasurementRuntime runtime) {
        this.runtime = runtime;
    }

    /** Starts listening for the network. */
    public final void release() {
        runtime.getBackend().checkOnWorkerThread();
        if (registered) {
            return;
        }
        runtime.getContext().registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // This baseline is taken at registration, so a later broadcast toggles uploads only when
        // the state differs from it.
        connected = runtime.getNetworkMonitor().isNetworkConnected();
        runtime.getLogger().verbose().log("Registering connectivity change receiver. Network connected", connected);
        registered = true;
    }

    /** Stops listening for the network. */
    public final void cancel() {
        runtime.getBackend().checkOnWorkerThread();
        if (!registered) {
            return;
        }
        runtime.getLogger().verbose().log("Unregistering connectivity change receiver");
        registered = false;
        // Reset so that the next release takes a fresh baseline instead of reusing a stale one.
        connected = false;
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered with this context; that case is logged, and the flags stay cleared either
            // way.
            runtime.getContext().unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            runtime.getLogger().error().log("Failed to unregister the network broadcast receiver", e);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        runtime.getLogger().verbose().log("NetworkBroadcastReceiver received action", intent.getAction());
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            runtime.getBackend().post(() -> {
                boolean now = runtime.getNetworkMonitor().isNetworkConnected();
                // Repeated broadcasts with no change are dropped here. For example, three
                // broadcasts while connected stays true cause no call, and the first one that
                // reads false causes exactly one call.
                if (connected != now) {
                    connected = now;
                    runtime.onUploadToggled(now);
                }
            });
        } else {
            runtime.getLogger().warning().log("NetworkBroadcastReceiver received unknown action", intent.getAction());
        }
    }
}
