package app.measurement;

import app.measurement.bridge.ServiceFlags;

/**
 * Supplies ServiceFlags.isUploadEnabled() as the result, through the shared INSTANCE.
 */
public final class ProviderP implements Supplier {
   public static final ProviderP INSTANCE = new ProviderP();

   @Override
   public final Object get() {
      // Reading the registry field first makes sure the registry class is initialized.
      FlagContext context = FlagRegistry.context;
      return ServiceFlags.isUploadEnabled();
   }
}
