/*
 * Two paths share one connecting flag, guarded by the object's monitor. connectLocal binds an
 * intent through ConnectionTracker, and connectRemote creates and connects a client; while a
 * connect is in progress, further calls return early. Connection callbacks arrive off the worker
 * thread, so they clear the flag or reset the client under the lock and post tasks to the backend.
 * Those tasks then update the manager. asInterface is shared by both paths and by
 * MeasurementServiceClient.
 */
package app.measurement;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.stats.ConnectionTracker;

/**
 * The manager's connection to the measurement service: bound to the app's own
 * AppMeasurementService (local), or through a Play services client (remote). Connection events
 * reach the manager on the worker thread.
 */
public final class MeasurementServiceConnection implements ServiceConnection,
        BaseGmsClient.BaseConnectionCallbacks, BaseGmsClient.BaseOnConnectionFailedListener {
    /**
     * This descriptor is used both for queryLocalInterface and to reject binders that report
     * another interface.
     */
    public static final String DESCRIPTOR = "com.google.android.gms.measurement.internal.IMeasurementService";

    public final MeasurementServiceManager manager;
    /**
     * Set before a bind or connect starts, and cleared when a binder is bad or a connection fails.
     * setConnecting lets the posted tasks change it too.
     */
    public volatile boolean connecting;
    /**
     * Used only on the remote path; it is nulled on failure or disconnect, so the next
     * connectRemote builds a new client.
     */
    public volatile MeasurementServiceClient remoteClient;

    public MeasurementServiceConnection(MeasurementServiceManager manager) {
        this.manager = manager;
    }

    public static void setConnecting(MeasurementServiceConnection connection, boolean connecting) {
        connection.connecting = connecting;
    }

    public static IMeasurementService asInterface(IBinder binder) {
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        // queryLocalInterface yields the same-process object, so local calls skip the proxy;
        // otherwise the binder is wrapped.
        return local instanceof IMeasurementService ? (IMeasurementService) local : new MeasurementServiceProxy(binder);
    }

    /** Binds the app's own service; nothing happens while a connection is being made. */
    public final void connectLocal(Intent intent) {
        manager.checkOnWorkerThread();
        Context context = manager.host.getContext();
        // The check and the set of connecting happen under the lock, so they cannot interleave
        // with a callback clearing the flag.
        synchronized (this) {
            if (connecting) {
                manager.host.getLogger().verbose().log("Connection attempt already in progress");
                return;
            }
            manager.host.getLogger().verbose().log("Using local app measurement service");
            connecting = true;
            ConnectionTracker.getInstance().bindService(context, intent, this, Context.BIND_AUTO_CREATE);
        }
    }

    /** Connects to Play services' measurement service. */
    public final void connectRemote() {
        manager.checkOnWorkerThread();
        synchronized (this) {
            if (connecting) {
                manager.host.getLogger().verbose().log("Connection attempt already in progress");
                return;
            }
            // A client that is already connecting or connected is kept rather than replaced.
            if (remoteClient != null && (remoteClient.isConnecting() || remoteClient.isConnected())) {
                manager.host.getLogger().verbose().log("Already awaiting connection attempt");
                return;
            }
            remoteClient = new MeasurementServiceClient(manager.host.getContext(), Looper.getMainLooper(), this, this);
            manager.host.getLogger().verbose().log("Connecting to remote service");
            connecting = true;
            remoteClient.checkAvailabilityAndConnect();
        }
    }

    public final void disconnect() {
        // The client is disconnected only when it is busy, but the reference is always dropped.
        if (remoteClient != null && (remoteClient.isConnected() || remoteClient.isConnecting())) {
            remoteClient.disconnect();
        }
        remoteClient = null;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        synchronized (this) {
            // Clearing the flag on a null binder lets a later connect try again.
            if (binder == null) {
                connecting = false;
                manager.host.getLogger().error().log("Service connected with null binder");
                return;
            }
            IMeasurementService service = null;
            try {
                if (DESCRIPTOR.equals(binder.getInterfaceDescriptor())) {
                    service = asInterface(binder);
                    manager.host.getLogger().verbose().log("Bound to IMeasurementService interface");
                } else {
                    manager.host.getLogger().error().log("Got binder with a wrong descriptor", binder.getInterfaceDescriptor());
                }
            } catch (android.os.RemoteException e) {
                manager.host.getLogger().error().log("Service connect failed to get IMeasurementService");
            }
            // A service that could not be used is unbound, so it does not stay bound.
            // IllegalArgumentException, raised when it is no longer bound, is ignored.
            if (service == null) {
                connecting = false;
                try {
                    ConnectionTracker.getInstance().unbindService(manager.host.getContext(), this);
                } catch (IllegalArgumentException e) {
                    // Not bound any more.
                }
            } else {
                // connecting stays true here; the manager is updated by the posted task on the
                // worker.
                manager.host.getBackend().post(new ServiceConnectedTask(this, service));
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        manager.host.getLogger().info().log("Service disconnected");
        // The disconnect is only logged here; the manager is told through the posted task.
        manager.host.getBackend().post(new ServiceDisconnectedTask(this, name));
    }

    @Override
    public final void onConnected(Bundle hint) {
        synchronized (this) {
            try {
                // getService throws when the client died or is not connected. The state is then
                // reset so connectRemote may try again.
                manager.host.getBackend().post(new ServiceConnectedRemoteTask(this, remoteClient.getService()));
            } catch (android.os.DeadObjectException | IllegalStateException e) {
                remoteClient = null;
                connecting = false;
            }
        }
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        manager.host.getLogger().info().log("Service connection suspended");
        // No state changes here; the posted StartServiceTask handles the suspension on the worker.
        manager.host.getBackend().post(new StartServiceTask(this));
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        manager.host.getLogger().warning().log("Service connection failed", result);
        synchronized (this) {
            // Both fields are reset under the lock that connectRemote checks, so the next attempt
            // builds a fresh client.
            connecting = false;
            remoteClient = null;
        }
        manager.host.getBackend().post(new ResetServiceTask(this));
    }
}
