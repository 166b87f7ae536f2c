/*
 * Holds a boolean flag, default false, and reads its current value.
 */
package app.measurement.bridge;

/** The flag that FlagDefinitions' app-in-background loader reads. */
public final class DefaultStore {
    public static final FlagValue appInBackgroundParameter = new FlagBuilder(PackageUris.forPackage("com.google.android.gms.measurement"))
            .booleanFlag("measurement.lifecycle.app_in_background_parameter", false);

    private DefaultStore() {
    }

    public static boolean get() {
        // Calls get on every invocation; this class keeps no value of its own.
        return (Boolean) appInBackgroundParameter.get();
    }
}
