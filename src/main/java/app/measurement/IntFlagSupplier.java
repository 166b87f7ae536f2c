/*
 * Each get casts FlagValues.getIntValue to int and returns it boxed as an Integer; INSTANCE is a
 * shared instance.
 */
package app.measurement;

import app.measurement.bridge.FlagValues;

public final class IntFlagSupplier implements Supplier {
    public static final IntFlagSupplier INSTANCE = new IntFlagSupplier();
    public IntFlagSupplier() {}
    @Override
    public final Object get() {
        Flag<?> flag = FlagDefinitions.adIdCacheTime;
        return Integer.valueOf((int) FlagValues.getIntValue());
    }
}
