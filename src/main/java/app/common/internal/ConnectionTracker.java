package app.common.internal;

import com.google.android.gms.common.internal.zzn;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.HandlerThread;

import java.util.concurrent.Executor;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * 连接的追踪，主要对绑定服务和解绑服务进行跟踪
 */

@KeepForSdk
public abstract class ConnectionTracker {
    /**
     * Default bind flags read by getFlags. The field is static and mutable, so a change applies to
     * every later bind and unbind that doesn't pass its own flags.
     */
    public static int flags = 4225;
    public static final Object LOCK = new Object();
    @Nullable
    public static ConnectionSupervisor instance;
    @Nullable
    @VisibleForTesting
    public static HandlerThread handlerThread;
    public static boolean useHandlerThread = false;

    /**
     * Gets a singleton instance. This has the side-effect of starting the handler thread if
     * {@link #switchToHandlerThread()} was called earlier.
     */

    @KeepForSdk
    @NonNull
    public static ConnectionTracker getInstance(@NonNull Context context) {
        // Creates at most one ConnectionSupervisor under LOCK. The application context keeps the
        // singleton from holding the caller's context. The looper is chosen once, when the
        // instance is created.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ConnectionSupervisor(
                        context.getApplicationContext(),
                        useHandlerThread ? getHandlerThread().getLooper() : context.getMainLooper());
            }
        }
        // Read after the lock is released. Nothing in this class clears instance once it is set.
        return instance;
    }

    /**
     * Switches to a handler thread.
     */
    @KeepForSdk
    public static void switchToHandlerThread() {
        synchronized (LOCK) {
            // Only an existing instance still on the main looper is moved. Instances created later
            // pick the handler thread from useHandlerThread.
            if (instance != null && !useHandlerThread) {
                instance.setLooper(getHandlerThread().getLooper());
            }
            useHandlerThread = true;
        }
    }

    @KeepForSdk
    @NonNull
    public static HandlerThread getHandlerThread() {
        // Created and started at most once. It is started before return, so getLooper() in callers
        // gives a looper instead of null.
        synchronized (LOCK) {
            if (handlerThread != null) {
                return handlerThread;
            }
            handlerThread = new HandlerThread(
                    "GoogleApiHandler", 9);
            handlerThread.start();
            return handlerThread;
        }
    }

    /**
     * Binds to a service with the manifest name, using default flags and executor.
     */
    @KeepForSdk
    public boolean bindService(@NonNull ComponentName name, @NonNull ServiceConnection connection,
                               @NonNull String connectionLabelName) {
        // Flags are read when each call is made. If flags changes between bind and unbind, the two
        // keys are built with different values.
        return bindServiceInternal(new zzn(name, getFlags()), connection,
                connectionLabelName, null /* executor */);
    }

    /**
     * Binds to a service with the package and class name, using default flags and executor.
     */
    @KeepForSdk
    public boolean bindService(@NonNull String packageName, @NonNull ServiceConnection connection,
                               @NonNull String connectionLabelName) {
        return bindServiceInternal(new zzn(packageName, getFlags(), false), connection,
                connectionLabelName, null /* executor */);
    }

    /**
     * Unbinds from a service with the manifest name, using default flags.
     */
    @KeepForSdk
    public void unbindService(@NonNull ComponentName name, @NonNull ServiceConnection connection,
                              @NonNull String connectionLabelName) {
        unbindServiceInternal(new zzn(name, getFlags()), connection, connectionLabelName);
    }

    /**
     * Unbinds from a service with the package and class name, using default flags.
     */
    @KeepForSdk
    public void unbindService(@NonNull String packageName, @NonNull ServiceConnection connection,
                              @NonNull String connectionLabelName) {
        unbindServiceInternal(new zzn(packageName, getFlags(), false), connection, connectionLabelName);
    }

    /**
     * Unbinds from a service using the given names and flags.
     */
    public final void unbindService(
            @NonNull String packageName,
            @NonNull String serviceName,
            int bindFlags,
            @NonNull ServiceConnection connection,
            @NonNull String connectionLabelName,
            boolean enableConnectionCheck) {
        unbindServiceInternal(
                new zzn(packageName, serviceName, bindFlags, enableConnectionCheck),
                connection,
                connectionLabelName);
    }

    /**
     * Gets the default flags.
     */
    @KeepForSdk
    public static int getFlags() {
        return flags;
    }

    /**
     * Both bindService overloads here pass a null executor.
     */
    public abstract boolean bindServiceInternal(
            zzn key,
            ServiceConnection serviceConnection,
            String connectionLabelName,
            @Nullable Executor callbackExecutor);

    public abstract void unbindServiceInternal(
            zzn key, ServiceConnection serviceConnection, String connectionLabelName);


}
