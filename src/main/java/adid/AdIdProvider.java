package adid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.StrictMode;

import ads.identifier.AdvertisingIdInterface;
import ads.identifier.AdvertisingIdStub;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The advertising id and its limit-ad-tracking setting, read from Play services' advertising id
 * service through the project's binder proxy. Where no such service answers, getInfo throws.
 */
public final class AdIdProvider {
    public static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
    public static final String PACKAGE = "com.google.android.gms";
    public static volatile boolean ignoringStrictMode;

    /** The id and the setting as the service gave them. */
    public static final class Info {
        public final String id;
        public final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }

    /** While set, getInfo lets its own thread do the disk and network work that it needs. */
    public static void setIgnoringStrictMode(boolean ignoring) {
        ignoringStrictMode = ignoring;
    }

    /** Binds the service, asks it and unbinds; not on the main thread. */
    public static Info getInfo(Context context) throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        StrictMode.ThreadPolicy policy = StrictMode.getThreadPolicy();
        if (ignoringStrictMode) {
            StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
        }
        BlockingQueue<IBinder> binders = new LinkedBlockingQueue<>();
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        try {
            Intent intent = new Intent(ACTION).setPackage(PACKAGE);
            if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()
                    || !context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                throw new IOException("Connection failure");
            }
            try {
                IBinder binder = binders.poll(10, TimeUnit.SECONDS);
                if (binder == null) {
                    throw new IOException("Timed out waiting for the service connection");
                }
                AdvertisingIdInterface service = AdvertisingIdStub.asInterface(binder);
                return new Info(service.getId(), service.isLimitAdTrackingEnabled());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException("Interrupted exception", e);
            } catch (RemoteException e) {
                throw new IOException("Remote exception", e);
            } finally {
                context.unbindService(connection);
            }
        } finally {
            StrictMode.setThreadPolicy(policy);
        }
    }
}
