package app.measurement.bridge;

/**
 * Shares one INSTANCE. Its flag value comes through a wrapped, memoized supplier built over
 * SyntheticDataFlag.
 */
public final class BooleanFlagProvider implements Provider {
    public static final BooleanFlagProvider INSTANCE = new BooleanFlagProvider();
    public final Provider flagSupplier;

    public BooleanFlagProvider() {
        Provider source = Suppliers.wrap(new SyntheticDataFlag());
        this.flagSupplier = Suppliers.memoize(source);
    }

    public static boolean isEnabled() {
        return INSTANCE.get().getValue();
    }

    @Override
    public final BooleanFlagValue get() {
        return (BooleanFlagValue) this.flagSupplier.get();
    }
}
