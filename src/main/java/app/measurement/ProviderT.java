package app.measurement;

import app.measurement.bridge.LimitFlags;

/**
 * Supplies LimitFlags.maxUserProperties() cast to int, through the shared INSTANCE.
 */
public final class ProviderT implements Supplier {
   public static final ProviderT INSTANCE = new ProviderT();

   @Override
   public final Object get() {
      // Reading the registry field first makes sure the registry class is initialized.
      FlagContext context = FlagRegistry.context;
      return (int)LimitFlags.maxUserProperties();
   }
}
