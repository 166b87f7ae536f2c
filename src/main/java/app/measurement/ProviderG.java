package app.measurement;

import app.measurement.bridge.AppMeasurementHolder;

/**
 * Supplies AppMeasurementHolder.isEnabled() as the result, through the shared INSTANCE object.
 */
public final class ProviderG implements Supplier {
   public static final ProviderG INSTANCE = new ProviderG();

   @Override
   public final Object get() {
      // Reading the registry field first makes sure the registry class is initialized.
      FlagContext context = FlagRegistry.context;
      return AppMeasurementHolder.isEnabled();
   }
}
