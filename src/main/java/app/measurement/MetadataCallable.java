/*
 * When called, wraps the config's valueProvider in a ValueResult; the provider is read at call
 * time, not at construction.
 */
package app.measurement;

import java.util.concurrent.Callable;

import app.measurement.bridge.ValueResult;

public final class MetadataCallable implements Callable {
   public final AppConfig source;

   @Override
   public final Object call() {
      AppConfig source = this.source;
      return new ValueResult(source.valueProvider);
   }

   public MetadataCallable(AppConfig source) {
      this.source = source;
   }
}
