package app.measurement;

import app.measurement.bridge.ReferrerFlags;

/**
 * Supplies ReferrerFlags.isEnabled() as the result, through the shared INSTANCE.
 */
public final class ProviderL implements Supplier {
   public static final ProviderL INSTANCE = new ProviderL();

   @Override
   public final Object get() {
      // Reading the registry field first makes sure the registry class is initialized.
      FlagContext context = FlagRegistry.context;
      return ReferrerFlags.isEnabled();
   }
}
