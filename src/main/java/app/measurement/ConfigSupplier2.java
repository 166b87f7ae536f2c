/*
 * Returns ConfigFlags.configValue() fresh on each get() call, via a shared stateless INSTANCE;
 * nothing is cached between calls.
 */
package app.measurement;

import shared.ConfigFlags;

public final class ConfigSupplier2 implements Supplier {
   public static final ConfigSupplier2 INSTANCE = new ConfigSupplier2();

   @Override
   public final Object get() {
      Flag adIdCacheTime = FlagDefinitions.adIdCacheTime;
      return ConfigFlags.configValue();
   }
}
