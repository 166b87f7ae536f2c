/*
 * Deferred task that asks the measurement service to clear a conditional user property, identified
 * by its name and origin, with an extra params Bundle.
 */
package app.measurement.bridge;

import android.os.Bundle;
import android.os.RemoteException;

import app.common.internal.Preconditions;

public final class ClearConditionalPropertyTask extends BaseTask {
    public final AppMeasurementImpl appMeasurement;
    public final String name;
    public final String origin;
    public final Bundle params;


    public ClearConditionalPropertyTask(AppMeasurementImpl appMeasurement, String name, String origin, Bundle params) {
        super(appMeasurement, true);
        this.appMeasurement = appMeasurement;
        this.name = name;
        this.origin = origin;
        this.params = params;
    }

    @Override
    public final void execute() throws RemoteException {

        // The service is fetched here and not in the constructor, so the task uses whichever
        // service is set when it runs. A null service makes checkNotNull throw before the call.
        Preconditions.checkNotNull(appMeasurement.getService(appMeasurement)).clearConditionalUserProperty(name, origin, params);
    }
}
