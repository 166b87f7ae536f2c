/*
 * Timer task that, when fired, checks it runs on the owner's worker thread, logs the start and
 * triggers an upload through the owner's host.
 */
package app.measurement;

public final class DelayedUploadTask extends DelayedTimer {
    public final UploadAlarm owner;

    public DelayedUploadTask(UploadAlarm owner, ServiceHost host) {
        super(host);
        this.owner = owner;
    }

    @Override
    public final void fire() {
        this.owner.checkOnWorkerThread();
        this.owner.host.getLogger().info().log("Starting upload from DelayedRunnable");
        this.owner.host.upload();
    }
}
