/*
 * Reads the cached app instance id from the measurement service into a result callback. On
 * failure, fail() answers that callback with null.
 */
package app.measurement.bridge;

import android.os.RemoteException;

import app.common.internal.Preconditions;

public final class GetCachedAppIdTask extends BaseTask {
    public final AppMeasurementImpl appMeasurement;
    public final BlockingResultCallback resultCallback;

    public GetCachedAppIdTask(AppMeasurementImpl appMeasurement, BlockingResultCallback callback) {
        super(appMeasurement, true);
        this.appMeasurement = appMeasurement;
        this.resultCallback = callback;
    }

    @Override
    public final void execute() throws RemoteException {
        // The service delivers the id through resultCallback. A missing service makes checkNotNull
        // throw before the request is sent.
        Preconditions.checkNotNull(appMeasurement.getService(appMeasurement)).getCachedAppInstanceId(resultCallback);
    }

    @Override
    public final void fail() {
        // Gives the callback null in place of an id that was never fetched.
        this.resultCallback.onResult(null);
    }
}
