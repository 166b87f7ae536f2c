/*
 * Returns the current CoreFlags.uploadBackoffPeriod() value on each get() call, through one shared
 * INSTANCE that holds no state.
 */
package app.measurement;

import shared.CoreFlags;

public final class BooleanFlagSupplier implements Supplier {
   public static final BooleanFlagSupplier INSTANCE = new BooleanFlagSupplier();

   @Override
   public final Object get() {
      Flag adIdCacheTime = FlagDefinitions.adIdCacheTime;
      return CoreFlags.uploadBackoffPeriod();
   }
}
