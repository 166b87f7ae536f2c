/*
 * Sends an action described by a params Bundle to the measurement service, passing resultCallback
 * and the inherited BaseTask callback. On failure, fail() answers resultCallback with null.
 */
package app.measurement.bridge;

import android.os.Bundle;
import android.os.RemoteException;

import app.common.internal.Preconditions;

public final class PerformActionTask extends BaseTask {
    public final AppMeasurementImpl appMeasurement;
    public final Bundle params;
    public final BlockingResultCallback resultCallback;


    public PerformActionTask(AppMeasurementImpl appMeasurement, Bundle params, BlockingResultCallback callback) {
        super(appMeasurement, true);
        this.appMeasurement = appMeasurement;
        this.params = params;
        this.resultCallback = callback;
    }

    @Override
    public final void execute() throws RemoteException {
        // Two callbacks go to the service together. resultCallback is the one that fail() answers,
        // and callback is the BaseTask field.
        Preconditions.checkNotNull(appMeasurement.getService(appMeasurement)).performAction(params, resultCallback, callback);
    }

    @Override
    public final void fail() {
        // Only resultCallback is given null here. The inherited callback is left alone.
        this.resultCallback.onResult(null);
    }
}
