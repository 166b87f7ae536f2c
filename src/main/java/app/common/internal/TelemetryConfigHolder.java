package app.common.internal;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;

import Annotations.NonNull;
import Annotations.Nullable2;
import app.annotations.ElementMarker;
import common.util.VisibleForTestingAnnotation;

/**
 * Process-wide holder for the root telemetry configuration, reached through getInstance().
 */
@ElementMarker
public final class TelemetryConfigHolder {

    @Nullable2
    public static TelemetryConfigHolder instance;
    public static final RootTelemetryConfiguration DEFAULT_CONFIG = new RootTelemetryConfiguration(0, false, false, 0, 0);

    @Nullable2
    public RootTelemetryConfiguration config;

    @NonNull
    @ElementMarker
    public static synchronized TelemetryConfigHolder getInstance() {
        // Lazy creation runs inside a static synchronized method, so concurrent first callers
        // share one instance.
        if (instance == null) {
            instance = new TelemetryConfigHolder();
        }
        return instance;
    }

    @VisibleForTestingAnnotation
    public final synchronized void setConfig(@Nullable2 RootTelemetryConfiguration config) {
        // Null always resets to DEFAULT_CONFIG, even over a newer stored config, skipping the
        // OooOooO() comparison.
        if (config == null) {
            this.config = DEFAULT_CONFIG;
            return;
        }
        RootTelemetryConfiguration oldHolder = this.config;
        // A non-null config is kept only if its OooOooO() is strictly greater; equal or lower
        // values are ignored.
        if (oldHolder == null || oldHolder.OooOooO() < config.OooOooO()) {
            this.config = config;
        }
    }

    @Nullable2
    @ElementMarker
    public RootTelemetryConfiguration getConfig() {
        return config;
    }
}
