package app.measurement;

import app.measurement.bridge.ServiceHolder;

/**
 * Supplies ServiceHolder.isEnabled() as the result, through the shared INSTANCE.
 */
public final class ProviderN implements Supplier {
   public static final ProviderN INSTANCE = new ProviderN();

   @Override
   public final Object get() {
      // Reading the registry field first makes sure the registry class is initialized.
      FlagContext context = FlagRegistry.context;
      return ServiceHolder.isEnabled();
   }
}
