package app.measurement;

import app.measurement.bridge.AudienceFlags;

/**
 * Supplies AudienceFlags.isEnabled() as the result, through the shared INSTANCE.
 */
public final class ProviderJ implements Supplier {
   public static final ProviderJ INSTANCE = new ProviderJ();

   @Override
   public final Object get() {
      // Reading the registry field first makes sure the registry class is initialized.
      FlagContext context = FlagRegistry.context;
      return AudienceFlags.isEnabled();
   }
}
