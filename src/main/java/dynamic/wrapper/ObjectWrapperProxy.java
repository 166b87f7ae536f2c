/*
 * Wraps an IBinder as an ObjectWrapper by passing it, with a fixed interface descriptor, to the
 * zza base; it adds no methods.
 */
package dynamic.wrapper;

import android.os.IBinder;

public final class ObjectWrapperProxy extends com.google.android.gms.internal.common.zza implements ObjectWrapper {
    public ObjectWrapperProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
