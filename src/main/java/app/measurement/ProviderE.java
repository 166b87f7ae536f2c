package app.measurement;

import app.measurement.bridge.UploadFlags;

/**
 * Supplies UploadFlags.isEnabled() as the result, through the shared INSTANCE.
 */
public final class ProviderE implements Supplier {
   public static final ProviderE INSTANCE = new ProviderE();

   @Override
   public final Object get() {
      // Reading the registry field first makes sure the registry class is initialized.
      FlagContext context = FlagRegistry.context;
      return UploadFlags.isEnabled();
   }
}
