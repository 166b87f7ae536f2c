/*
 * Each get returns whatever FlagValues.getSecondValue yields, unchanged; INSTANCE is a shared
 * instance ready for use.
 */
package app.measurement;

import app.measurement.bridge.FlagValues;

public final class FlagSupplierTwo implements Supplier {
    public static final FlagSupplierTwo INSTANCE = new FlagSupplierTwo();
    public FlagSupplierTwo() {}
    @Override
    public final Object get() {
        Flag<?> flag = FlagDefinitions.adIdCacheTime;
        return FlagValues.getSecondValue();
    }
}
