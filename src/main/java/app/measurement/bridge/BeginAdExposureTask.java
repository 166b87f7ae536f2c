/*
 * Queued task that tells the measurement service an ad unit exposure has begun, sending the ad
 * unit id and the elapsedRealtime value inherited from BaseTask.
 */
package app.measurement.bridge;

import android.os.RemoteException;

import app.common.internal.Preconditions;

public final class BeginAdExposureTask extends BaseTask {
    public final AppMeasurementImpl appMeasurement;
    public final String adUnitId;

    public BeginAdExposureTask(AppMeasurementImpl appMeasurement, String adUnitId) {
        super(appMeasurement, true);
        this.appMeasurement = appMeasurement;
        this.adUnitId = adUnitId;
    }

    @Override
    public final void execute() throws RemoteException {
        // The service is looked up only when the task runs, and checkNotNull throws before the
        // remote call if none has been set yet.
        Preconditions.checkNotNull(appMeasurement.getService(appMeasurement)).beginAdUnitExposure(adUnitId, elapsedRealtime);
    }
}
