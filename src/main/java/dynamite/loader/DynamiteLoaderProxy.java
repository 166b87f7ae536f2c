/*
 * Client proxy for a loader service reached by binder, with one method per transaction code. Each
 * method gets a data parcel from zza() and writes its arguments in a fixed order. It sends them
 * with zzB under its code, reads an int or a strong binder from the reply, and recycles the reply.
 * Returned binders become ObjectWrapper through ObjectWrapperStub.asInterface. Argument order and
 * codes must match the service side exactly, or the service reads the wrong fields.
 */
package dynamite.loader;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.common.zza;
import com.google.android.gms.internal.common.zzc;

import dynamic.wrapper.ObjectWrapper;

public final class DynamiteLoaderProxy extends zza implements IInterface {
    public DynamiteLoaderProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamite.IDynamiteLoader");
    }

    /**
     * Transaction 3 with a wrapper, a string and a boolean; the reply holds a single int.
     */
    public final int getLocalVersion(ObjectWrapper objectWrapper, String str, boolean z) throws RemoteException {
        Parcel data = zza();
        zzc.zze(data, objectWrapper);
        data.writeString(str);
        zzc.zzb(data, z);
        Parcel reply = zzB(3, data);
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    /**
     * Same argument layout as getLocalVersion but sent as transaction 5, so only the code tells
     * the service which version is asked for.
     */
    public final int getRemoteVersion(ObjectWrapper objectWrapper, String str, boolean z) throws RemoteException {
        Parcel data = zza();
        zzc.zze(data, objectWrapper);
        data.writeString(str);
        zzc.zzb(data, z);
        Parcel reply = zzB(5, data);
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    /**
     * Transaction 2 with a wrapper, a string and an int; the binder in the reply comes back as an
     * ObjectWrapper.
     */
    public final ObjectWrapper loadModule(ObjectWrapper objectWrapper, String str, int i) throws RemoteException {
        Parcel data = zza();
        zzc.zze(data, objectWrapper);
        data.writeString(str);
        data.writeInt(i);
        Parcel reply = zzB(2, data);
        ObjectWrapper asInterface = ObjectWrapper.ObjectWrapperStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return asInterface;
    }

    /**
     * Same as loadModule plus a second wrapper written last, sent as transaction 8.
     */
    public final ObjectWrapper loadModuleWithCache(ObjectWrapper objectWrapper, String str, int i, ObjectWrapper objectWrapper2) throws RemoteException {
        Parcel data = zza();
        zzc.zze(data, objectWrapper);
        data.writeString(str);
        data.writeInt(i);
        zzc.zze(data, objectWrapper2);
        Parcel reply = zzB(8, data);
        ObjectWrapper asInterface = ObjectWrapper.ObjectWrapperStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return asInterface;
    }

    /**
     * Same layout as loadModule, but sent as transaction 4.
     */
    public final ObjectWrapper createModuleContext(ObjectWrapper objectWrapper, String str, int i) throws RemoteException {
        Parcel data = zza();
        zzc.zze(data, objectWrapper);
        data.writeString(str);
        data.writeInt(i);
        Parcel reply = zzB(4, data);
        ObjectWrapper asInterface = ObjectWrapper.ObjectWrapperStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return asInterface;
    }

    /**
     * Transaction 7, where a boolean and a long follow the string instead of an int.
     */
    public final ObjectWrapper loadModuleAtTime(ObjectWrapper objectWrapper, String str, boolean z, long j) throws RemoteException {
        Parcel data = zza();
        zzc.zze(data, objectWrapper);
        data.writeString(str);
        zzc.zzb(data, z);
        data.writeLong(j);
        Parcel reply = zzB(7, data);
        ObjectWrapper asInterface = ObjectWrapper.ObjectWrapperStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return asInterface;
    }

    /**
     * Transaction 6 sends only the parcel from zza(), with no arguments, and reads back an int.
     */
    public final int getVersion() throws RemoteException {
        Parcel reply = zzB(6, zza());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }
}
