package app.measurement;

import app.measurement.bridge.LimitFlags;

/**
 * Returned without an int cast, unlike the other LimitFlags suppliers.
 */
public final class ProviderAb implements Supplier {
   public static final ProviderAb INSTANCE = new ProviderAb();

   @Override
   public final Object get() {
      // Reading the registry field first makes sure the registry class is initialized.
      FlagContext context = FlagRegistry.context;
      return LimitFlags.defaultLimit();
   }
}
