/*
 * Reports the current screen to the measurement service. The Activity is wrapped with
 * ObjectWrapper2, and the screen name and class go as strings along with the inherited BaseTask
 * callback.
 */
package app.measurement.bridge;

import android.app.Activity;
import android.os.RemoteException;

import app.common.internal.Preconditions;

import dynamic.wrapper.ObjectWrapper2;

public final class SetCurrentScreenTask extends BaseTask {
    public final AppMeasurementImpl appMeasurement;
    public final Activity activity;
    public final String screenName;
    public final String screenClass;


    public SetCurrentScreenTask(AppMeasurementImpl appMeasurement, Activity activity, String screenName, String screenClass) {
        super(appMeasurement, true);
        this.appMeasurement = appMeasurement;
        this.activity = activity;
        this.screenName = screenName;
        this.screenClass = screenClass;
    }

    @Override
    public final void execute() throws RemoteException {

        // The Activity is wrapped only here, at run time, so the task holds a reference to it from
        // construction until execution.
        Preconditions.checkNotNull(appMeasurement.getService(appMeasurement)).setCurrentScreen(ObjectWrapper2.wrap(activity), screenName, screenClass, callback);
    }
}
