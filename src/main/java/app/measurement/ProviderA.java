package app.measurement;

import app.measurement.bridge.LimitFlags;

/**
 * Supplies LimitFlags.maxEvents() cast to int, through the shared INSTANCE.
 */
public final class ProviderA implements Supplier {
   public static final ProviderA INSTANCE = new ProviderA();

   @Override
   public final Object get() {
      // Reading the registry field first makes sure the registry class is initialized.
      FlagContext context = FlagRegistry.context;
      return (int)LimitFlags.maxEvents();
   }
}
