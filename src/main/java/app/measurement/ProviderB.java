package app.measurement;

import app.measurement.bridge.BooleanFlagProvider;

/**
 * Supplies BooleanFlagProvider.isEnabled() as the result, through the shared INSTANCE object.
 */
public final class ProviderB implements Supplier {
   public static final ProviderB INSTANCE = new ProviderB();

   @Override
   public final Object get() {
      // Reading the registry field first makes sure the registry class is initialized.
      Flag flag = FlagDefinitions.adIdCacheTime;
      return BooleanFlagProvider.isEnabled();
   }
}
