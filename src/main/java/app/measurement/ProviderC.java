package app.measurement;

import app.measurement.bridge.SessionFlags;

/**
 * Supplies SessionFlags.isEnabled() as the result, through the shared INSTANCE.
 */
public final class ProviderC implements Supplier {
   public static final ProviderC INSTANCE = new ProviderC();

   @Override
   public final Object get() {
      // Reading the registry field first makes sure the registry class is initialized.
      FlagContext context = FlagRegistry.context;
      return SessionFlags.isEnabled();
   }
}
