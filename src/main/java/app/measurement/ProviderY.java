package app.measurement;

import app.measurement.bridge.LimitFlags;

/**
 * Supplies LimitFlags.maxConditionalProperties() cast to int, through the shared INSTANCE object.
 */
public final class ProviderY implements Supplier {
   public static final ProviderY INSTANCE = new ProviderY();

   @Override
   public final Object get() {
      // Reading the registry field first makes sure the registry class is initialized.
      FlagContext context = FlagRegistry.context;
      return (int)LimitFlags.maxConditionalProperties();
   }
}
