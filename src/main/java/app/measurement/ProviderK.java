package app.measurement;

import app.measurement.bridge.CampaignFlags;

/**
 * Supplies CampaignFlags.isEnabled() as the result, through the shared INSTANCE.
 */
public final class ProviderK implements Supplier {
   public static final ProviderK INSTANCE = new ProviderK();

   @Override
   public final Object get() {
      // Reading the registry field first makes sure the registry class is initialized.
      FlagContext context = FlagRegistry.context;
      return CampaignFlags.isEnabled();
   }
}
