/*
 * Returns SessionFlags.removeLairIfAdidZeroFalse() on each get() call from one shared INSTANCE
 * that holds no state.
 */
package app.measurement;

import shared.SessionFlags;

public final class StringSupplier implements Supplier {
   public static final StringSupplier INSTANCE = new StringSupplier();

   @Override
   public final Object get() {
      Flag adIdCacheTime = FlagDefinitions.adIdCacheTime;
      return SessionFlags.removeLairIfAdidZeroFalse();
   }
}
