/*
 * DelayedTimer built on the host; firing only writes a warning to the manager's host logger and
 * leaves the queued tasks untouched.
 */
package app.measurement;

/**
 * Reports when queued work has waited a minute for the measurement service.
 */
public final class IdleTimerTask extends DelayedTimer {
    public final MeasurementServiceManager manager;

    public IdleTimerTask(MeasurementServiceManager manager, ServiceHost host) {
        super(host);
        this.manager = manager;
    }

    @Override
    public final void fire() {
        manager.host.getLogger().warning().log("Tasks have been queued for a long time");
    }
}
