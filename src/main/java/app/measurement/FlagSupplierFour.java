/*
 * Each get returns whatever FlagValues.getFourthValue yields, unchanged; INSTANCE is a shared
 * instance ready for use.
 */
package app.measurement;

import app.measurement.bridge.FlagValues;

public final class FlagSupplierFour implements Supplier {
    public static final FlagSupplierFour INSTANCE = new FlagSupplierFour();
    public FlagSupplierFour() {}
    @Override
    public final Object get() {
        Flag<?> flag = FlagDefinitions.adIdCacheTime;
        return FlagValues.getFourthValue();
    }
}
