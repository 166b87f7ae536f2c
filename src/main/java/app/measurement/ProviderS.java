package app.measurement;

import app.measurement.bridge.CollectionFlags;

/**
 * Supplies CollectionFlags.isCollectionEnabled() as the result, through the shared INSTANCE
 * object.
 */
public final class ProviderS implements Supplier {
   public static final ProviderS INSTANCE = new ProviderS();

   @Override
   public final Object get() {
      // Reading the registry field first makes sure the registry class is initialized.
      FlagContext context = FlagRegistry.context;
      return CollectionFlags.isCollectionEnabled();
   }
}
