/*
 * Reads one boolean flag, default false, through a builder scoped to the measurement package;
 * unlike AdidZeroFlags, this builder does not call withoutGservices.
 */
package app.measurement.bridge;

public final class TruncateFixFlags implements TruncateFixSource {
    public static final FlagValue truncateFixFlag = new FlagBuilder(PackageUris.forPackage("com.google.android.gms.measurement")).booleanFlag("measurement.upload.file_truncate_fix", false);

    public final boolean isTruncateFixEnabled() {
        return ((Boolean) truncateFixFlag.get()).booleanValue();
    }
}
