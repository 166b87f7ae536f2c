/*
 * Passes a third-party consent Bundle to the measurement service when the task executes, together
 * with the inherited BaseTask callback.
 */
package app.measurement.bridge;

import android.os.Bundle;
import android.os.RemoteException;

import app.common.internal.Preconditions;

public final class SetConsentTask extends BaseTask {
    public final AppMeasurementImpl appMeasurement;
    public final Bundle consent;

    public SetConsentTask(AppMeasurementImpl appMeasurement, Bundle consent) {
        super(appMeasurement, true);
        this.appMeasurement = appMeasurement;
        this.consent = consent;
    }

    @Override
    public final void execute() throws RemoteException {

        // The Bundle object stored by the constructor is what the service receives. checkNotNull
        // throws if no service has been set.
        Preconditions.checkNotNull(appMeasurement.getService(appMeasurement)).setConsentThirdParty(consent, callback);
    }
}
