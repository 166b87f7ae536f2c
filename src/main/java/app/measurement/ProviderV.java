package app.measurement;

import app.measurement.bridge.EventFlags;

/**
 * Supplies EventFlags.isEnabled() as the result, through the shared INSTANCE.
 */
public final class ProviderV implements Supplier {
   public static final ProviderV INSTANCE = new ProviderV();

   @Override
   public final Object get() {
      // Reading the registry field first makes sure the registry class is initialized.
      FlagContext context = FlagRegistry.context;
      return EventFlags.isEnabled();
   }
}
