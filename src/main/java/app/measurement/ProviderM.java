package app.measurement;

import app.measurement.bridge.ServiceFlags;

/**
 * Supplies ServiceFlags.isClientEnabled() as the result, through the shared INSTANCE.
 */
public final class ProviderM implements Supplier {
   public static final ProviderM INSTANCE = new ProviderM();

   @Override
   public final Object get() {
      // Reading the registry field first makes sure the registry class is initialized.
      FlagContext context = FlagRegistry.context;
      return ServiceFlags.isClientEnabled();
   }
}
