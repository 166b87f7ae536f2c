package app.measurement.bridge;

import android.os.RemoteException;

import app.common.internal.Preconditions;

import dynamic.wrapper.ObjectWrapper2;

public final class LogHealthDataTask extends BaseTask {
    public final AppMeasurementImpl appMeasurement;
    public final String message;
    public final Object data;


    public LogHealthDataTask(AppMeasurementImpl appMeasurement, boolean isUtilException, int apiLevel, String message, Object originalObject, Object throwable, Object throwableApi) {
        // Unlike the other tasks here, this one passes false to the base constructor.
        super(appMeasurement, false);
        this.appMeasurement = appMeasurement;
        this.message = message;
        this.data = originalObject;
    }

    @Override
    public final void execute() throws RemoteException {
        // Only message and the original object are sent, and the last two slots always carry a
        // wrapped null.
        Preconditions.checkNotNull(appMeasurement.getService(appMeasurement)).logHealthData(5, message, ObjectWrapper2.wrap(data), ObjectWrapper2.wrap(null), ObjectWrapper2.wrap(null));
    }
}
