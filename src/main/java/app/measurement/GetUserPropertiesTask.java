/*
 * Client-side Runnable that calls the service's getUserPropertiesForApp with includeInternal fixed
 * at true and schedules an upload on success. It turns the list into a bundle for the callback in
 * finally, so delivery runs after a missing service, a RemoteException or success alike. On both
 * failure paths the list handed over is null.
 */
package app.measurement;

import android.os.RemoteException;

import app.measurement.bridge.ResultCallback;
import com.google.android.gms.measurement.internal.AppMetadataParcel;

import java.util.List;

/**
 * Asks the measurement service for all of the app's user properties and hands them to the
 * callback as one bundle of name and value.
 */
public final class GetUserPropertiesTask implements Runnable {
    public final MeasurementServiceManager manager;
    public final AppMetadataParcel appInfo;
    public final ResultCallback callback;

    public GetUserPropertiesTask(MeasurementServiceManager manager, AppMetadataParcel appInfo, ResultCallback callback) {
        this.manager = manager;
        this.appInfo = appInfo;
        this.callback = callback;
    }

    @Override
    public final void run() {
        List properties = null;
        try {
            IMeasurementService service = MeasurementServiceManager.getService(manager);
            if (service == null) {
                manager.host.getLogger().error().log("Failed to get user properties; not connected to service");
                return;
            }
            // The flag is fixed at true here, while GetFilteredUserPropertiesTask takes it from
            // its caller.
            properties = service.getUserPropertiesForApp(appInfo, true);
            MeasurementServiceManager.callScheduleUpload(manager);
        } catch (RemoteException e) {
            manager.host.getLogger().error().log("Failed to get user properties; remote exception", e);
        } finally {
            manager.host.getScreenUtils().deliverBundle(callback, ScreenUtils.toPropertyBundle(properties));
        }
    }
}
