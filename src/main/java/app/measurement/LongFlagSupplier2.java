/*
 * Returns CoreFlags.longFlag() on every get() call through a shared stateless INSTANCE, with no
 * caching between calls.
 */
package app.measurement;

import shared.CoreFlags;

public final class LongFlagSupplier2 implements Supplier {
   public static final LongFlagSupplier2 INSTANCE = new LongFlagSupplier2();

   @Override
   public final Object get() {
      Flag adIdCacheTime = FlagDefinitions.adIdCacheTime;
      return CoreFlags.longFlag();
   }
}
