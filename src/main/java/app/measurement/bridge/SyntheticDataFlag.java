/*
 * Reads the boolean flag measurement.collection.synthetic_data_mitigation, default false, built
 * once in a static field from its own FlagBuilder; BooleanFlagProvider wraps an instance of it.
 */
package app.measurement.bridge;

public final class SyntheticDataFlag implements BooleanFlagReader {
    public static final FlagValue SYNTHETIC_DATA_MITIGATION = new FlagBuilder(PackageUris.forPackage("com.google.android.gms.measurement")).booleanFlag("measurement.collection.synthetic_data_mitigation", false);

    @Override
    public final boolean getValue() {
        return ((Boolean) SYNTHETIC_DATA_MITIGATION.get()).booleanValue();
    }
}
