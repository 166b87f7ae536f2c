/*
 * Wraps an IBinder as a StringProvider by handing the binder and the IStringProvider interface
 * descriptor string to the base class. It adds no methods.
 */
package app.measurement.bridge;

import android.os.IBinder;

import com.google.android.gms.internal.common.zza;

public final class StringProviderProxy extends zza implements StringProvider {
    public StringProviderProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.measurement.api.internal.IStringProvider");
    }
}
