/*
 * Sets the session timeout duration on the measurement service when the task executes.
 */
package app.measurement.bridge;

import android.os.RemoteException;

import app.common.internal.Preconditions;

public final class SetSessionTimeoutTask extends BaseTask {
    public final AppMeasurementImpl appMeasurement;
    public final long timeoutDuration;


    public SetSessionTimeoutTask(AppMeasurementImpl appMeasurement, long timeoutDuration) {
        super(appMeasurement, true);
        this.appMeasurement = appMeasurement;
        this.timeoutDuration = timeoutDuration;
    }

    @Override
    public final void execute() throws RemoteException {

        // The long is passed through unchanged. No range check is made here, so zero or negative
        // values reach the service exactly as given.
        Preconditions.checkNotNull(appMeasurement.getService(appMeasurement)).setSessionTimeoutDuration(timeoutDuration);
    }
}
