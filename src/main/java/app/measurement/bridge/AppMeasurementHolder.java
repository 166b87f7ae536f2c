/*
 * Keeps one shared instance whose FlagPair is built lazily by AppMeasurementProvider and memoized.
 * The static initialize and isEnabled helpers therefore work on the same object after the first
 * get.
 */
package app.measurement.bridge;

public final class AppMeasurementHolder implements Provider {
    public static final AppMeasurementHolder INSTANCE = new AppMeasurementHolder();
    public final Provider provider = Suppliers.asProvider(Suppliers.memoize(new AppMeasurementProvider()));

    public AppMeasurementHolder() {
    }

    public static boolean initialize() {
        INSTANCE.get().initialize();
        return true;
    }

    public static boolean isEnabled() {
        return INSTANCE.get().isEnabled();
    }

    public final FlagPair get() {
        return (FlagPair) this.provider.get();
    }
}
