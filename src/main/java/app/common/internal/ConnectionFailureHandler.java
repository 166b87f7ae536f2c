/*
 * Decides what happens when a ConnectionManager's connection attempt reports a result: it either
 * puts the manager into its retry state or passes the failure to the manager's failure listener
 * and then to the manager itself. canProceed does not wait for a result and reports success
 * straight to the listener.
 */
package app.common.internal;

import androidx.annotation.BinderThread;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

/**
 * A handler for failed connection
 */
public final class ConnectionFailureHandler extends PendingConnectionCallback {

    /**
     * Client 2
     */
    public final ConnectionManager client2;

    /**
     * Constructor
     */
    @BinderThread
    public ConnectionFailureHandler(final ConnectionManager client, final int statusCode, final Bundle bundle) {
        super(client, statusCode, null);
        client2 = client;
    }

    @Override
    public final void onConnectionResult(final ConnectionResult connectionResult) {
        // The retry path needs both a pending retry and the static shouldRetry check to agree.
        // When it is taken, the state becomes 16 and neither the listener nor onConnectionFailed
        // hears of the result.
        if (client2.hasPendingRetry() && ConnectionManager.shouldRetry(client2)) {
            ConnectionManager.setState(client2, 16);
            return;
        }
        // The listener receives the result before the manager's own onConnectionFailed runs.
        client2.failureListener.deliverListener(connectionResult);
        client2.onConnectionFailed(connectionResult);
    }

    @Override
    public final boolean canProceed() {
        client2.failureListener.deliverListener(ConnectionResult.RESULT_SUCCESS);
        return true;
    }
}
