/*
 * Queries the measurement service for user properties selected by origin and name, with
 * includeInternal passed along as a flag. The answer goes to a result callback, and on failure
 * fail() gives that callback null.
 */
package app.measurement.bridge;

import android.os.RemoteException;

import app.common.internal.Preconditions;

public final class GetUserPropertiesTask extends BaseTask {
    public final AppMeasurementImpl appMeasurement;
    public final boolean includeInternal;
    public final String origin;
    public final BlockingResultCallback resultCallback;
    public final String name;



    /**
     * The parameter order is origin, then name, which differs from the field order. Keep it
     * aligned with the service call, which also passes origin first.
     */
    public GetUserPropertiesTask(AppMeasurementImpl appMeasurement, String origin, String name, boolean includeInternal, BlockingResultCallback callback) {
        super(appMeasurement, true);
        this.appMeasurement = appMeasurement;
        this.origin = origin;
        this.name = name;
        this.includeInternal = includeInternal;
        this.resultCallback = callback;
    }

    @Override
    public final void execute() throws RemoteException {

        // All four values are forwarded unchanged. The service replies through resultCallback, and
        // checkNotNull throws if no service is set.
        Preconditions.checkNotNull(appMeasurement.getService(appMeasurement)).getUserProperties(origin, name, includeInternal, resultCallback);
    }

    @Override
    public final void fail() {
        // A failed query leaves resultCallback with null instead of a property Bundle.
        this.resultCallback.onResult(null);
    }
}
