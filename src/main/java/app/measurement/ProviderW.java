package app.measurement;

import app.measurement.bridge.LimitFlags;

/**
 * Supplies LimitFlags.maxStoredEvents() cast to int, through the shared INSTANCE.
 */
public final class ProviderW implements Supplier {
   public static final ProviderW INSTANCE = new ProviderW();

   @Override
   public final Object get() {
      // Reading the registry field first makes sure the registry class is initialized.
      FlagContext context = FlagRegistry.context;
      return (int)LimitFlags.maxStoredEvents();
   }
}
