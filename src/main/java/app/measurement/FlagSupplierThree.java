/*
 * Each get returns whatever OtherFlagValues.getThirdValue yields, unchanged; INSTANCE is a shared
 * instance ready for use.
 */
package app.measurement;

import app.measurement.bridge.OtherFlagValues;

public final class FlagSupplierThree implements Supplier {
    public static final FlagSupplierThree INSTANCE = new FlagSupplierThree();
    public FlagSupplierThree() {}
    @Override
    public final Object get() {
        Flag<?> flag = FlagDefinitions.adIdCacheTime;
        return OtherFlagValues.getThirdValue();
    }
}
