package app.measurement;

import app.measurement.bridge.ScreenViewFlags;

/**
 * Supplies ScreenViewFlags.isEnabled() as the result, through the shared INSTANCE.
 */
public final class ProviderX implements Supplier {
   public static final ProviderX INSTANCE = new ProviderX();

   @Override
   public final Object get() {
      // Reading the registry field first makes sure the registry class is initialized.
      FlagContext context = FlagRegistry.context;
      return ScreenViewFlags.isEnabled();
   }
}
