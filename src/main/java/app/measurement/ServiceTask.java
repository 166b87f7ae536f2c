/*
 * Calls checkStorageVersion, then queues the wrapped task with addPendingTask, then calls upload,
 * in that order. The service argument is accepted but not stored.
 */
package app.measurement;

/**
 * Runs a task on the runtime's backend thread.
 */
public final class ServiceTask implements Runnable {
    public final AppMeasurementRuntime runtime;
    public final Runnable task;

    public ServiceTask(LocalMeasurementService service, AppMeasurementRuntime runtime, Runnable task) {
        this.runtime = runtime;
        this.task = task;
    }

    @Override
    public final void run() {
        runtime.checkStorageVersion();
        runtime.addPendingTask(task);
        runtime.upload();
    }
}
