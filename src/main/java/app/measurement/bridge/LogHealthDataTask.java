/*
 * Forwards a health log entry to the measurement service: a message plus three arbitrary objects,
 * each wrapped with ObjectWrapper2. Unlike the other tasks shown, it passes false rather than true
 * to the BaseTask constructor.
 */
package app.measurement.bridge;

import android.os.RemoteException;

import app.common.internal.Preconditions;

import dynamic.wrapper.ObjectWrapper2;

public final class LogHealthDataTask extends BaseTask {
    public final AppMeasurementImpl appMeasurement;
    public final String message;
    public final Object data;
    public final Object throwable;
    public final Object throwableApi;


    public LogHealthDataTask(AppMeasurementImpl appMeasurement, boolean isUtilException, int apiLevel, String message, Object originalObject, Object throwable, Object throwableApi) {
        super(appMeasurement, false);
        this.appMeasurement = appMeasurement;
        this.message = message;
        this.data = originalObject;
        this.throwable = throwable;
        this.throwableApi = throwableApi;
    }

    @Override
    public final void execute() throws RemoteException {
        // The first argument is the fixed value 5. The objects are wrapped at run time, so
        // whatever was given to the constructor, including null, crosses the service call inside a
        // wrapper.
        Preconditions.checkNotNull(appMeasurement.getService(appMeasurement)).logHealthData(5, message, ObjectWrapper2.wrap(data), ObjectWrapper2.wrap(throwable), ObjectWrapper2.wrap(throwableApi));
    }
}
