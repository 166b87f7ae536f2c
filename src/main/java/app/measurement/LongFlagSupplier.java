/*
 * Each get returns FlagValues.getLongValue boxed as a Long; INSTANCE is a shared instance ready
 * for use.
 */
package app.measurement;

import app.measurement.bridge.FlagValues;

public final class LongFlagSupplier implements Supplier {
    public static final LongFlagSupplier INSTANCE = new LongFlagSupplier();
    public LongFlagSupplier() {}
    @Override
    public final Object get() {
        Flag<?> flag = FlagDefinitions.adIdCacheTime;
        return Long.valueOf(FlagValues.getLongValue());
    }
}
