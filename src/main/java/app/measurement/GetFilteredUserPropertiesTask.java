/*
 * Client-side Runnable that calls the service's getUserPropertiesByName with the held origin,
 * prefix, flag and app info, and schedules an upload on success. Delivery to the callback sits in
 * finally, so it happens after success, after a RemoteException and after the early return when no
 * service is connected. On both failure paths the list is still null when it is turned into a
 * bundle.
 */
package app.measurement;

import android.os.RemoteException;

import app.measurement.bridge.ResultCallback;
import com.google.android.gms.measurement.internal.AppMetadataParcel;

import java.util.List;

/**
 * Asks the measurement service for the app's user properties of one origin whose names start
 * with a prefix, and hands them to the callback as one bundle of name and value.
 */
public final class GetFilteredUserPropertiesTask implements Runnable {
    public final MeasurementServiceManager manager;
    public final String origin;
    public final String prefix;
    public final AppMetadataParcel appInfo;
    public final boolean includeInternal;
    public final ResultCallback callback;

    public GetFilteredUserPropertiesTask(MeasurementServiceManager manager, String origin, String prefix, AppMetadataParcel appInfo, boolean includeInternal, ResultCallback callback) {
        this.manager = manager;
        this.origin = origin;
        this.prefix = prefix;
        this.appInfo = appInfo;
        this.includeInternal = includeInternal;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Starts as null so the finally block has a value even when the query never runs.
        List properties = null;
        try {
            IMeasurementService service = MeasurementServiceManager.getService(manager);
            if (service == null) {
                manager.host.getLogger().error().log("Failed to get user properties; not connected to service", origin, prefix);
                return;
            }
            properties = service.getUserPropertiesByName(origin, prefix, includeInternal, appInfo);
            MeasurementServiceManager.callScheduleUpload(manager);
        } catch (RemoteException e) {
            manager.host.getLogger().error().log("Failed to get user properties; remote exception", origin, e);
        } finally {
            // Also runs after the early return, so the callback receives a bundle on every path.
            manager.host.getScreenUtils().deliverBundle(callback, ScreenUtils.toPropertyBundle(properties));
        }
    }
}
