package app.measurement;

import app.measurement.bridge.BatchingFlags;

/**
 * Supplies BatchingFlags.isEnabled() as the result, through the shared INSTANCE.
 */
public final class ProviderO implements Supplier {
   public static final ProviderO INSTANCE = new ProviderO();

   @Override
   public final Object get() {
      // Reading the registry field first makes sure the registry class is initialized.
      FlagContext context = FlagRegistry.context;
      return BatchingFlags.isEnabled();
   }
}
