package app.measurement;

import app.measurement.bridge.LimitFlags;

/**
 * Supplies LimitFlags.maxQueuedBundles() cast to int, through the shared INSTANCE.
 */
public final class ProviderZ implements Supplier {
   public static final ProviderZ INSTANCE = new ProviderZ();

   @Override
   public final Object get() {
      // Reading the registry field first makes sure the registry class is initialized.
      FlagContext context = FlagRegistry.context;
      return (int)LimitFlags.maxQueuedBundles();
   }
}
