package app.measurement.bridge;

import android.os.IBinder;

public final class StringProviderProxy extends ProxyBase implements StringProvider {
    public StringProviderProxy(IBinder iBinder) {
        // This descriptor must match the remote interface name exactly.
        super(iBinder, "com.google.android.gms.measurement.api.internal.IStringProvider");
    }
}
