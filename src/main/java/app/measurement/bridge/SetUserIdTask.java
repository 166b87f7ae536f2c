/*
 * Sets the user id on the measurement service when executed, passing the inherited BaseTask
 * callback.
 */
package app.measurement.bridge;

import android.os.RemoteException;

import app.common.internal.Preconditions;

public final class SetUserIdTask extends BaseTask {
    public final AppMeasurementImpl appMeasurement;
    public final String userId;

    public SetUserIdTask(AppMeasurementImpl appMeasurement, String userId) {
        super(appMeasurement, true);
        this.appMeasurement = appMeasurement;
        this.userId = userId;
    }

    @Override
    public final void execute() throws RemoteException {

        // userId is forwarded as stored, null included, with no check in this class.
        Preconditions.checkNotNull(appMeasurement.getService(appMeasurement)).setUserId(userId, callback);
    }
}
