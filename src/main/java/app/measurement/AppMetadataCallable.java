/*
 * When called, builds a new NamedResult labelled "internal.appMetadata" whose MetadataSupplier is
 * made from the stored config and key, so the supplier is only built when the callable runs.
 */
package app.measurement;

import java.util.concurrent.Callable;

import app.measurement.bridge.NamedResult;

public final class AppMetadataCallable implements Callable {
   public final AppConfig source;
   public final String key;

   @Override
   public final Object call() {
      AppConfig source = this.source;
      String key = this.key;
      return new NamedResult("internal.appMetadata", new MetadataSupplier(source, key));
   }

   public AppMetadataCallable(AppConfig source, String key) {
      this.source = source;
      this.key = key;
   }
}
