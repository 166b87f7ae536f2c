/*
 * Keeps one shared instance that lazily builds and memoizes a FlagValue2 from ServiceProvider.
 * initialize forces that build, and isEnabled reads the shared value.
 */
package app.measurement.bridge;

public final class ServiceHolder implements Provider {
    public static final ServiceHolder INSTANCE = new ServiceHolder();
    public final Provider provider = Suppliers.asProvider(Suppliers.memoize(new ServiceProvider()));

    public ServiceHolder() {
    }

    public static boolean initialize() {
        // Calling isValid forces creation of the memoized value; its result is discarded.
        INSTANCE.get().isValid();
        return true;
    }

    public static boolean isEnabled() {
        return INSTANCE.get().isEnabled();
    }

    public final FlagValue2 get() {
        return (FlagValue2) this.provider.get();
    }
}
