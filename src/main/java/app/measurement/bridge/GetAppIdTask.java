/*
 * Fetches the GMP app id from the measurement service into a result callback. On failure, fail()
 * answers that callback with null.
 */
package app.measurement.bridge;

import android.os.RemoteException;

import app.common.internal.Preconditions;

public final class GetAppIdTask extends BaseTask {
    public final AppMeasurementImpl appMeasurement;
    public final BlockingResultCallback resultCallback;


    public GetAppIdTask(AppMeasurementImpl appMeasurement, BlockingResultCallback callback) {
        super(appMeasurement, true);
        this.appMeasurement = appMeasurement;
        this.resultCallback = callback;
    }

    @Override
    public final void execute() throws RemoteException {
        // The reply goes to resultCallback and not to a return value. A missing service makes
        // checkNotNull throw before the call.
        Preconditions.checkNotNull(appMeasurement.getService(appMeasurement)).getGmpAppId(resultCallback);
    }

    @Override
    public final void fail() {
        // Null is the only value fail() delivers, so the callback's reader must handle it.
        this.resultCallback.onResult(null);
    }
}
