/*
 * Singleton Supplier whose get returns the result of ConfigFactory.create() on each call.
 */
package app.measurement;

import app.measurement.bridge.ConfigFactory;

public final class ConfigSupplier implements Supplier {

    public static final ConfigSupplier INSTANCE = new ConfigSupplier();

    @Override
    public final Object get() {
        Flag flag = FlagDefinitions.adIdCacheTime;
        return ConfigFactory.create();
    }
}
