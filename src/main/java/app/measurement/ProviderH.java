package app.measurement;

import app.measurement.bridge.LimitFlags;

/**
 * Supplies LimitFlags.maxParams() cast to int, through the shared INSTANCE.
 */
public final class ProviderH implements Supplier {
   public static final ProviderH INSTANCE = new ProviderH();

   @Override
   public final Object get() {
      // Reading the registry field first makes sure the registry class is initialized.
      FlagContext context = FlagRegistry.context;
      return (int)LimitFlags.maxParams();
   }
}
