/*
 * Holds a boolean flag, default false, and reads its current value.
 */
package app.measurement.bridge;

/** The flag that FlagDefinitions' task-thread cleanup loader reads. */
public final class ConfigFactory {
    public static final FlagValue cleanupOnExit = new FlagBuilder(PackageUris.forPackage("com.google.android.gms.measurement"))
            .booleanFlag("measurement.scheduler.task_thread.cleanup_on_exit", false);

    private ConfigFactory() {
    }

    public static boolean create() {
        // Calls get on every invocation; this class keeps no value of its own.
        return (Boolean) cleanupOnExit.get();
    }
}
