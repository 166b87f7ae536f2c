package app.measurement;

import app.measurement.bridge.SdkFlags;

/**
 * Supplies SdkFlags.isEnabled() as the result, through the shared INSTANCE.
 */
public final class ProviderAa implements Supplier {
   public static final ProviderAa INSTANCE = new ProviderAa();

   @Override
   public final Object get() {
      // Reading the registry field first makes sure the registry class is initialized.
      FlagContext context = FlagRegistry.context;
      return SdkFlags.isEnabled();
   }
}
