/*
 * Returns SessionFlags.appInstanceIdFix() on each get() call through one shared, stateless
 * INSTANCE.
 */
package app.measurement;

import shared.SessionFlags;

public final class SessionSupplier implements Supplier {
   public static final SessionSupplier INSTANCE = new SessionSupplier();

   @Override
   public final Object get() {
      Flag adIdCacheTime = FlagDefinitions.adIdCacheTime;
      return SessionFlags.appInstanceIdFix();
   }
}
