/*
 * Each get returns whatever FlagValues.getFirstValue yields, unchanged; INSTANCE is a shared
 * instance ready for use.
 */
package app.measurement;

import app.measurement.bridge.FlagValues;

public final class FlagSupplierOne implements Supplier {
    public static final FlagSupplierOne INSTANCE = new FlagSupplierOne();
    public FlagSupplierOne() {}
    @Override
    public final Object get() {
        Flag<?> flag = FlagDefinitions.adIdCacheTime;
        return FlagValues.getFirstValue();
    }
}
