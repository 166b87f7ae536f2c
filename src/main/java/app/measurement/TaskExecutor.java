/*
 * Answers whether the device has a connected active network by asking the system
 * ConnectivityManager on every call, with no caching; the component must be initialized first.
 */
package app.measurement;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The runtime's network client: whether the device is online. Its requests (HttpRequestTask) run
 * on the hub's network thread.
 */
public final class TaskExecutor extends InitializableComponent {
    public TaskExecutor(AppMeasurementRuntime runtime) {
        super(runtime);
    }

    @Override
    public final boolean onInitialize() {
        return false;
    }

    public final boolean isNetworkConnected() {
        checkInitialized();
        NetworkInfo network = null;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) appContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager and an absent active network both leave network null,
            // which counts as offline. A network that is present but not connected also counts as
            // offline.
            network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        } catch (SecurityException e) {
            // Without the network state permission the device counts as offline.
        }
        return network != null && network.isConnected();
    }
}
