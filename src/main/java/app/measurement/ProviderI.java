package app.measurement;

import app.measurement.bridge.LongFlagProvider;

/**
 * Supplies LongFlagProvider.getLongFlag() cast to int, through the shared INSTANCE object.
 */
public final class ProviderI implements Supplier {
   public static final ProviderI INSTANCE = new ProviderI();

   @Override
   public final Object get() {
      // Reading the registry field first makes sure the registry class is initialized.
      FlagContext context = FlagRegistry.context;
      return (int)LongFlagProvider.getLongFlag();
   }
}
