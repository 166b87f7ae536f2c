/*
 * A Runnable that fetches the manager's measurement service and passes the default event
 * parameters, with the app's metadata, to setDefaultEventParameters. Both failure paths log the
 * same error message and end the task.
 */
package app.measurement;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.AppMetadataParcel;

/**
 * Sends the app's default event parameters to the measurement service.
 */
public final class SendBundleTask implements Runnable {
    public final MeasurementServiceManager manager;
    public final AppMetadataParcel appInfo;
    public final Bundle parameters;

    public SendBundleTask(MeasurementServiceManager manager, AppMetadataParcel appInfo, Bundle parameters) {
        this.manager = manager;
        this.appInfo = appInfo;
        this.parameters = parameters;
    }

    @Override
    public final void run() {
        IMeasurementService service = MeasurementServiceManager.getService(manager);
        // With no service the parameters are dropped and only the error is logged; this task does
        // not retry.
        if (service == null) {
            manager.host.getLogger().error().log("Failed to send default event parameters to service");
            return;
        }
        try {
            service.setDefaultEventParameters(parameters, appInfo);
        } catch (RemoteException e) {
            manager.host.getLogger().error().log("Failed to send default event parameters to service", e);
        }
    }
}
