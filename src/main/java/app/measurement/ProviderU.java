package app.measurement;

import app.measurement.bridge.CollectionFlags;

/**
 * Supplies CollectionFlags.isDeferredEnabled() as the result, through the shared INSTANCE object.
 */
public final class ProviderU implements Supplier {
   public static final ProviderU INSTANCE = new ProviderU();

   @Override
   public final Object get() {
      // Reading the registry field first makes sure the registry class is initialized.
      FlagContext context = FlagRegistry.context;
      return CollectionFlags.isDeferredEnabled();
   }
}
