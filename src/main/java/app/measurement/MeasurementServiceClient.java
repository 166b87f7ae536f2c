/*
 * Binds to the measurement service through basement's client. createServiceInterface turns the
 * binder into an IMeasurementService by way of MeasurementServiceConnection.asInterface. The
 * connection that builds the client passes itself as both the connection callbacks and the failure
 * listener. The start action and the descriptor tell the base class which service to bind and
 * which interface to expect.
 */
package app.measurement;

import android.content.Context;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.internal.BaseGmsClient;

/**
 * Play services' measurement service as a client of basement's BaseGmsClient; reached only when
 * Play services is available and new enough.
 */
public final class MeasurementServiceClient extends BaseGmsClient<IMeasurementService> {
    public MeasurementServiceClient(Context context, Looper looper, BaseConnectionCallbacks callbacks, BaseOnConnectionFailedListener listener) {
        super(context, looper, 93, callbacks, listener, null);
    }

    @Override
    protected final IMeasurementService createServiceInterface(IBinder binder) {
        return MeasurementServiceConnection.asInterface(binder);
    }

    @Override
    protected final String getServiceDescriptor() {
        return MeasurementServiceConnection.DESCRIPTOR;
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.measurement.START";
    }

    @Override
    public final int getMinApkVersion() {
        return 12451000;
    }
}
