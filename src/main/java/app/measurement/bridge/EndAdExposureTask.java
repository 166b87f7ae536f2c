/*
 * Queued task that tells the measurement service an ad unit exposure has ended, sending the unit
 * id and the inherited elapsedRealtime.
 */
package app.measurement.bridge;

import android.os.RemoteException;

import app.common.internal.Preconditions;

public final class EndAdExposureTask extends BaseTask {
    public final AppMeasurementImpl appMeasurement;
    public final String adUnitId;


    public EndAdExposureTask(AppMeasurementImpl appMeasurement, String adUnitId) {
        super(appMeasurement, true);
        this.appMeasurement = appMeasurement;
        this.adUnitId = adUnitId;
    }

    @Override
    public final void execute() throws RemoteException {

        // The service lookup happens at run time, and a null result makes checkNotNull throw
        // before endAdUnitExposure is reached.
        Preconditions.checkNotNull(appMeasurement.getService(appMeasurement)).endAdUnitExposure(adUnitId, elapsedRealtime);
    }
}
