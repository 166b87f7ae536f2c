package app.common.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.internal.common.zza;

/** A broker in another process, called through its binder. */
public final class ServiceBrokerProxy extends zza implements ServiceBroker {
    public ServiceBrokerProxy(IBinder binder) {
        super(binder, "com.google.android.gms.common.internal.IGmsServiceBroker");
    }

    @Override
    public void getService(ServiceCallbacks callbacks, GetServiceRequest request) throws RemoteException {
        Parcel data = zza();
        data.writeStrongBinder(callbacks.asBinder());
        data.writeInt(1);
        request.writeToParcel(data, 0);
        zzB(46, data).recycle();
    }
}
