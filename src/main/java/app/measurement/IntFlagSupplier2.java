/*
 * Reads CoreFlags.intFlag(), narrows it with an int cast and returns it boxed, from one shared
 * stateless INSTANCE.
 */
package app.measurement;

import shared.CoreFlags;

public final class IntFlagSupplier2 implements Supplier {
   public static final IntFlagSupplier2 INSTANCE = new IntFlagSupplier2();

   @Override
   public final Object get() {
      Flag adIdCacheTime = FlagDefinitions.adIdCacheTime;
      int retVal = (int)CoreFlags.intFlag();
      return retVal;
   }
}
