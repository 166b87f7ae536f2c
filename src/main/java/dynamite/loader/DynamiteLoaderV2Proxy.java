/*
 * Client proxy for the second loader interface, built the same way as DynamiteLoaderProxy. Each
 * method writes a wrapper, a string, an int and a second wrapper in that order and sends them
 * under a fixed code. It then returns the binder from the reply as an ObjectWrapper.
 */
package dynamite.loader;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.common.zza;
import com.google.android.gms.internal.common.zzc;

import dynamic.wrapper.ObjectWrapper;

public final class DynamiteLoaderV2Proxy extends zza implements IInterface {
    public DynamiteLoaderV2Proxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamite.IDynamiteLoaderV2");
    }

    /**
     * Transaction 3; its argument layout matches loadModuleV2Fallback exactly, so only the code
     * tells them apart.
     */
    public final ObjectWrapper createModuleContextV2(ObjectWrapper objectWrapper, String str, int i, ObjectWrapper objectWrapper2) throws RemoteException {
        Parcel data = zza();
        zzc.zze(data, objectWrapper);
        data.writeString(str);
        data.writeInt(i);
        zzc.zze(data, objectWrapper2);
        Parcel reply = zzB(3, data);
        ObjectWrapper asInterface = ObjectWrapper.ObjectWrapperStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return asInterface;
    }

    /**
     * Transaction 2, with the same four arguments as createModuleContextV2.
     */
    public final ObjectWrapper loadModuleV2Fallback(ObjectWrapper objectWrapper, String str, int i, ObjectWrapper objectWrapper2) throws RemoteException {
        Parcel data = zza();
        zzc.zze(data, objectWrapper);
        data.writeString(str);
        data.writeInt(i);
        zzc.zze(data, objectWrapper2);
        Parcel reply = zzB(2, data);
        ObjectWrapper asInterface = ObjectWrapper.ObjectWrapperStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return asInterface;
    }
}
