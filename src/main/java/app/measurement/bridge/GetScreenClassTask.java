/*
 * Asks the measurement service for the current screen class, which is delivered through a result
 * callback. On failure, fail() answers that callback with null.
 */
package app.measurement.bridge;

import android.os.RemoteException;

import app.common.internal.Preconditions;

public final class GetScreenClassTask extends BaseTask {
    public final AppMeasurementImpl appMeasurement;

    public final BlockingResultCallback resultCallback;

    public GetScreenClassTask(AppMeasurementImpl appMeasurement, BlockingResultCallback callback) {
        super(appMeasurement, true);
        this.appMeasurement = appMeasurement;
        this.resultCallback = callback;
    }

    @Override
    public final void execute() throws RemoteException {
        // The result arrives in resultCallback and not as a return value. checkNotNull throws if
        // no service has been set.
        Preconditions.checkNotNull(appMeasurement.getService(appMeasurement)).getCurrentScreenClass(resultCallback);
    }

    @Override
    public final void fail() {
        // Readers of resultCallback get null here instead of a screen class string.
        this.resultCallback.onResult(null);
    }
}
