package app.common.internal;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.zzj;

import java.util.ArrayList;

/**
 * A client of a service that a broker hands out. connect() binds the broker; once the binding is
 * reported, getRemoteService() asks the broker for the service. State: 1 disconnected, 2 binding,
 * 3 bound to the broker, 4 connected, 16 binding again after a failure.
 */
public abstract class ConnectionManager<T extends IInterface> {

    /** Told how binding the broker went, and why the connection failed. */
    public interface FailureListener {
        void deliverListener(@NonNull ConnectionResult result);
    }

    public final Handler handler;
    public final FailureListener failureListener;
    private final Context context;
    private final ComponentName broker;
    private final boolean retryOnFailure;
    private final Object stateLock = new Object();
    private final Object serviceBrokerLock = new Object();
    private final ArrayList<ListenerProxy<?>> callbackProxies = new ArrayList<>();
    private ServiceBroker serviceBroker;
    private ServiceConnector connector;
    private T service;
    private int state = 1;
    private int generation;
    private boolean retried;

    protected ConnectionManager(Context context, Looper looper, ComponentName broker, boolean retryOnFailure, FailureListener failureListener) {
        this.context = context.getApplicationContext();
        this.broker = broker;
        this.retryOnFailure = retryOnFailure;
        this.failureListener = failureListener;
        this.handler = new Handler(looper, this::handleMessage);
    }

    /** The interface name that the service's binder must carry. */
    protected abstract String getServiceDescriptor();

    protected abstract T createServiceInterface(IBinder binder);

    /** Told of a failed connection, after the failure listener. */
    public void onConnectionFailed(ConnectionResult result) {
    }

    public void connect() {
        ServiceConnector bound;
        synchronized (stateLock) {
            generation++;
            connector = new ServiceConnector(this, generation);
            bound = connector;
            state = state == 16 ? 16 : 2;
        }
        if (!ConnectionTracker.getInstance(context).bindService(broker, bound, broker.getClassName())) {
            handleServiceBindFailure(this, 16);
        }
    }

    public void disconnect() {
        synchronized (callbackProxies) {
            for (ListenerProxy<?> proxy : callbackProxies) {
                proxy.clearListener();
            }
            callbackProxies.clear();
        }
        changeState(this, 1, null);
    }

    /** Asks the broker for the service; the answer comes back through the handler. */
    public void getRemoteService() throws RemoteException {
        ServiceBroker current;
        int requestGeneration;
        synchronized (serviceBrokerLock) {
            current = serviceBroker;
        }
        synchronized (stateLock) {
            requestGeneration = generation;
        }
        if (current == null) {
            throw new RemoteException("Not bound to the broker");
        }
        current.getService(new Callbacks(requestGeneration), new GetServiceRequest(12451000, context.getPackageName()));
    }

    public boolean isConnected() {
        synchronized (stateLock) {
            return state == 4;
        }
    }

    public int getState() {
        synchronized (stateLock) {
            return state;
        }
    }

    @Nullable
    public T getService() {
        synchronized (stateLock) {
            return service;
        }
    }

    /** Whether a failed binding may be tried once more. */
    public boolean hasPendingRetry() {
        return retryOnFailure;
    }

    /** The first failure may be retried; later ones may not. */
    public static boolean shouldRetry(ConnectionManager<?> manager) {
        synchronized (manager.stateLock) {
            boolean first = !manager.retried;
            manager.retried = true;
            return first;
        }
    }

    /** Moves to a new state; 16 binds the broker again. */
    public static void setState(ConnectionManager<?> manager, int state) {
        unbind(manager);
        synchronized (manager.stateLock) {
            manager.state = state;
        }
        if (state == 16) {
            manager.connect();
        }
    }

    @SuppressWarnings("unchecked")
    public static void changeState(ConnectionManager<?> manager, int state, @Nullable IInterface service) {
        if (state == 1) {
            unbind(manager);
        }
        synchronized (manager.stateLock) {
            manager.state = state;
            ((ConnectionManager<IInterface>) manager).service = service;
        }
    }

    public static ArrayList<ListenerProxy<?>> getCallbackProxies(ConnectionManager<?> manager) {
        return manager.callbackProxies;
    }

    public static void handleServiceBindFailure(ConnectionManager<?> manager, int statusCode) {
        int current;
        synchronized (manager.stateLock) {
            current = manager.generation;
        }
        manager.post(new ConnectionFailureHandler(manager, statusCode, null), current);
    }

    public static Object getServiceBrokerLock(ConnectionManager<?> manager) {
        return manager.serviceBrokerLock;
    }

    public static void setServiceBroker(ConnectionManager<?> manager, @Nullable ServiceBroker broker) {
        manager.serviceBroker = broker;
        if (broker != null) {
            synchronized (manager.stateLock) {
                manager.state = 3;
            }
        }
    }

    /** Reports the broker's binding, from ServiceConnector. */
    public void onPostServiceBinding(int statusCode, @Nullable Bundle extras, int clientGeneration) {
        post(new ConnectionFailureHandler(this, statusCode, extras), clientGeneration);
    }

    private static void unbind(ConnectionManager<?> manager) {
        ServiceConnector bound;
        synchronized (manager.stateLock) {
            bound = manager.connector;
            manager.connector = null;
        }
        synchronized (manager.serviceBrokerLock) {
            manager.serviceBroker = null;
        }
        if (bound != null) {
            ConnectionTracker.getInstance(manager.context).unbindService(manager.broker, bound, manager.broker.getClassName());
        }
    }

    private void post(ListenerProxy<?> proxy, int clientGeneration) {
        synchronized (callbackProxies) {
            callbackProxies.add(proxy);
        }
        handler.sendMessage(handler.obtainMessage(1, clientGeneration, 0, proxy));
    }

    private boolean handleMessage(Message message) {
        int current;
        synchronized (stateLock) {
            current = generation;
        }
        if (message.arg1 != current) {
            // an answer for an earlier connection
            if (message.obj instanceof ListenerProxy) {
                ((ListenerProxy<?>) message.obj).unregister();
            }
            return true;
        }
        if (message.what == 1) {
            ((ListenerProxy<?>) message.obj).unregisterAndDeliver();
        } else if (message.what == 6) {
            changeState(this, 1, null);
        }
        return true;
    }

    /** The broker's answer with the service's binder. */
    private final class ServiceResult extends PendingConnectionCallback {
        private final IBinder binder;

        ServiceResult(int statusCode, IBinder binder, Bundle extras) {
            super(ConnectionManager.this, statusCode, extras);
            this.binder = binder;
        }

        @Override
        public boolean canProceed() {
            try {
                if (binder == null || !getServiceDescriptor().equals(binder.getInterfaceDescriptor())) {
                    return false;
                }
            } catch (RemoteException e) {
                return false;
            }
            T created = createServiceInterface(binder);
            if (created == null) {
                return false;
            }
            changeState(ConnectionManager.this, 4, created);
            return true;
        }

        @Override
        public void onConnectionResult(ConnectionResult result) {
            failureListener.deliverListener(result);
            onConnectionFailed(result);
        }
    }

    private final class Callbacks extends GmsCallbacksStub {
        private final int requestGeneration;

        Callbacks(int requestGeneration) {
            this.requestGeneration = requestGeneration;
        }

        @Override
        public void onServiceResultWithBundle(int statusCode, @NonNull IBinder binder, @NonNull Bundle bundle) {
            post(new ServiceResult(statusCode, binder, bundle), requestGeneration);
        }

        @Override
        public void onServiceResult(int statusCode, IBinder binder, zzj info) {
            onServiceResultWithBundle(statusCode, binder, null);
        }

        @Override
        public void onStatus(int statusCode, @NonNull Bundle bundle) {
        }
    }
}
