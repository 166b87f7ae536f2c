/*
 * Asks the measurement service to reset analytics data, passing the callback inherited from
 * BaseTask.
 */
package app.measurement.bridge;

import android.os.RemoteException;

import app.common.internal.Preconditions;

public final class ResetDataTask extends BaseTask {
    public final AppMeasurementImpl appMeasurement;

    public ResetDataTask(AppMeasurementImpl appMeasurement) {
        super(appMeasurement, true);
        this.appMeasurement = appMeasurement;
    }

    @Override
    public final void execute() throws RemoteException {

        // A null service makes checkNotNull throw before the reset is requested.
        Preconditions.checkNotNull(appMeasurement.getService(appMeasurement)).resetAnalyticsData(callback);
    }
}
