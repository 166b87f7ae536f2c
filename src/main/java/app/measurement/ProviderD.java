package app.measurement;

import app.measurement.bridge.LimitFlags;

/**
 * Supplies LimitFlags.maxBundles() cast to int, through the shared INSTANCE.
 */
public final class ProviderD implements Supplier {
   public static final ProviderD INSTANCE = new ProviderD();

   @Override
   public final Object get() {
      // Reading the registry field first makes sure the registry class is initialized.
      FlagContext context = FlagRegistry.context;
      return (int)LimitFlags.maxBundles();
   }
}
