package app.measurement;

import app.measurement.bridge.ServiceFlags;

/**
 * Supplies ServiceFlags.isRetryEnabled() as the result, through the shared INSTANCE.
 */
public final class ProviderR implements Supplier {
   public static final ProviderR INSTANCE = new ProviderR();

   @Override
   public final Object get() {
      // Reading the registry field first makes sure the registry class is initialized.
      FlagContext context = FlagRegistry.context;
      return ServiceFlags.isRetryEnabled();
   }
}
