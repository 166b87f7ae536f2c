/*
 * Shared holder for one long flag. The value comes from LongFlagSource, passed through
 * Suppliers.wrap and Suppliers.memoize, and getLongFlag reads it through INSTANCE.
 */
package app.measurement.bridge;

public final class LongFlagProvider implements Provider {
    public static final LongFlagProvider INSTANCE = new LongFlagProvider();
    public final Provider flagSupplier;

    public LongFlagProvider() {
        Provider source = Suppliers.wrap(new LongFlagSource());
        this.flagSupplier = Suppliers.memoize(source);
    }

    public static long getLongFlag() {
        return INSTANCE.get().getValue();
    }

    @Override
    public final LongFlagValue get() {
        return (LongFlagValue) this.flagSupplier.get();
    }
}
