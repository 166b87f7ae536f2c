package app.common.internal;

import androidx.annotation.BinderThread;

import android.app.PendingIntent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import androidx.annotation.Nullable;

/**
 * A callback that must handle differently based on the contents of the input status code.
 */
public abstract class PendingConnectionCallback extends ListenerProxy {
    // The callback's status code.
    public final int statusCode;
    // The extra data present in the reply.
    @Nullable
    public final Bundle extras;
    public final ConnectionManager client;

    /**
     * Creates a callback with the given status code and extra data.
     */
    @BinderThread
    public PendingConnectionCallback(ConnectionManager client, int statusCode, Bundle extras) {
        super(client, true);
        this.client = client;
        this.statusCode = statusCode;
        this.extras = extras;
    }

    /**
     * Called when the callback has reached a failed status.
     *
     */
    public abstract void onConnectionResult(ConnectionResult connectionResult);

    /**
     * @return {@code false} if the callback has reached a failure status - {@code onConnectionResult} should be called.
     * {@code true} - otherwise.
     */
    public abstract boolean canProceed();

    /**
     * @param obj an unused argument.
     */
    @Override
    public final void deliverListener(Object obj) {
        // If status code is SUCCESS, make sure the callback can proceed. If not, notify failure.
        if (statusCode == 0) {
            // A success code can still fail: when canProceed() is false the client moves to state
            // 1 and code 8 is reported without a PendingIntent.
            if (!canProceed()) {
                // The state changes before onConnectionResult runs, so the callback already sees
                // state 1.
                ConnectionManager.changeState(client, 1, null);
                onConnectionResult(new ConnectionResult(8, null));
            }
            return;
        }
        // If the status code is not SUCCESS, change the client state and notify failure.
        ConnectionManager.changeState(client, 1, null);
        // A failure reply may carry a PendingIntent under "pendingIntent"; with no extras or no
        // such key, the result has none.
        PendingIntent pendingIntent = null;
        if (extras != null) {
            pendingIntent = extras.getParcelable("pendingIntent");
        }
        onConnectionResult(new ConnectionResult(statusCode, pendingIntent));
    }

    @Override
    public final void notifyFailed() {
    } 
}
