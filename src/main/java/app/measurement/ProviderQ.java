package app.measurement;

import app.measurement.bridge.ServiceFlags;

/**
 * Supplies ServiceFlags.isCleanupEnabled() as the result, through the shared INSTANCE.
 */
public final class ProviderQ implements Supplier {
   public static final ProviderQ INSTANCE = new ProviderQ();

   @Override
   public final Object get() {
      // Reading the registry field first makes sure the registry class is initialized.
      FlagContext context = FlagRegistry.context;
      return ServiceFlags.isCleanupEnabled();
   }
}
