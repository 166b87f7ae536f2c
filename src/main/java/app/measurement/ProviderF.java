package app.measurement;

import app.measurement.bridge.ConsentFlags;

/**
 * Supplies ConsentFlags.isEnabled() as the result, through the shared INSTANCE.
 */
public final class ProviderF implements Supplier {
   public static final ProviderF INSTANCE = new ProviderF();

   @Override
   public final Object get() {
      // Reading the registry field first makes sure the registry class is initialized.
      FlagContext context = FlagRegistry.context;
      return ConsentFlags.isEnabled();
   }
}
