/*
 * Client-side Runnable that sends the screen to the service's logTimedEvent with the app's package
 * name, then asks the manager to schedule an upload. Without a connected service it logs an error
 * and returns. A RemoteException is logged too, and in that case no upload is scheduled.
 */
package app.measurement;

import android.os.RemoteException;

/**
 * Tells the measurement service which screen the app shows now (none: null).
 */
public final class EnqueueConditionalTask implements Runnable {
    public final MeasurementServiceManager manager;
    public final ConditionalProperty screen;

    public EnqueueConditionalTask(MeasurementServiceManager manager, ConditionalProperty screen) {
        this.manager = manager;
        this.screen = screen;
    }

    @Override
    public final void run() {
        IMeasurementService service = MeasurementServiceManager.getService(manager);
        if (service == null) {
            manager.host.getLogger().error().log("Failed to send current screen to service");
            return;
        }
        try {
            String packageName = manager.host.getContext().getPackageName();
            if (screen == null) {
                // With no screen, a zero time and a null name and origin are sent.
                service.logTimedEvent(0L, null, null, packageName);
            } else {
                service.logTimedEvent(screen.creationTimestamp, screen.name, screen.origin, packageName);
            }
            MeasurementServiceManager.callScheduleUpload(manager);
        } catch (RemoteException e) {
            manager.host.getLogger().error().log("Failed to send current screen to the service", e);
        }
    }
}
