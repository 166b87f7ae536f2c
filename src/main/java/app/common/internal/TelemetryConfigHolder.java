package app.common.internal;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.gms.common.annotation.KeepForSdk;
import androidx.annotation.VisibleForTesting;

/**
 * Process-wide holder for the root telemetry configuration, reached through getInstance().
 */
@KeepForSdk
public final class TelemetryConfigHolder {

    @Nullable
    public static TelemetryConfigHolder instance;
    public static final RootTelemetryConfiguration DEFAULT_CONFIG = new RootTelemetryConfiguration(0, false, false, 0, 0);

    @Nullable
    public RootTelemetryConfiguration config;

    @NonNull
    @KeepForSdk
    public static synchronized TelemetryConfigHolder getInstance() {
        // Lazy creation runs inside a static synchronized method, so concurrent first callers
        // share one instance.
        if (instance == null) {
            instance = new TelemetryConfigHolder();
        }
        return instance;
    }

    @VisibleForTesting
    public final synchronized void setConfig(@Nullable RootTelemetryConfiguration config) {
        // Null always resets to DEFAULT_CONFIG, even over a newer stored config, skipping the
        // getVersion() comparison.
        if (config == null) {
            this.config = DEFAULT_CONFIG;
            return;
        }
        RootTelemetryConfiguration oldHolder = this.config;
        // A non-null config is kept only if its getVersion() is strictly greater; equal or lower
        // values are ignored.
        if (oldHolder == null || oldHolder.getVersion() < config.getVersion()) {
            this.config = config;
        }
    }

    @Nullable
    @KeepForSdk
    public RootTelemetryConfiguration getConfig() {
        return config;
    }
}
