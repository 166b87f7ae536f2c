/*
 * Order matters here: initialize builds the runtime's stores and helpers from the holder, and
 * initializeAppStartup then works with them, so the two calls cannot swap.
 */
package app.measurement;

/**
 * Finishes the runtime's start on the worker thread: creates its stores and helpers, then cleans
 * up stale data and schedules the next upload.
 */
public final class StartupTask implements Runnable {
    public final AppMeasurementRuntime runtime;
    public final ContextHolder holder;

    public StartupTask(AppMeasurementRuntime runtime, ContextHolder holder) {
        this.runtime = runtime;
        this.holder = holder;
    }

    @Override
    public final void run() {
        AppMeasurementRuntime.initialize(runtime, holder);
        runtime.initializeAppStartup();
    }
}
