package app.measurement;

import app.measurement.bridge.StorageFlags;

/**
 * Supplies StorageFlags.isEnabled() as the result, through the shared INSTANCE.
 */
public final class ProviderAc implements Supplier {
   public static final ProviderAc INSTANCE = new ProviderAc();

   @Override
   public final Object get() {
      // Reading the registry field first makes sure the registry class is initialized.
      FlagContext context = FlagRegistry.context;
      return StorageFlags.isEnabled();
   }
}
