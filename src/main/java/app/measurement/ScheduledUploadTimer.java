/*
 * When fire runs, it checks that it is on the worker thread and unbinds only if the manager is
 * still connected, so a timer firing after a disconnect does nothing.
 */
package app.measurement;

/**
 * Disconnects from the measurement service once it has been idle for the idle-disconnect time
 * after the last use.
 */
public final class ScheduledUploadTimer extends DelayedTimer {
    public final MeasurementServiceManager manager;

    public ScheduledUploadTimer(MeasurementServiceManager manager, ServiceHost host) {
        super(host);
        this.manager = manager;
    }

    @Override
    public final void fire() {
        manager.checkOnWorkerThread();
        if (manager.isConnected()) {
            manager.host.getLogger().verbose().log("Inactivity, disconnecting from the service");
            manager.unbindFromService();
        }
    }
}
