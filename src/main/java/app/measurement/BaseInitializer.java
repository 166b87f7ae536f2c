/*
 * Guards one-time setup of a service: the constructor notifies the host, and the initialized flag,
 * set by initialize or forceInitialize, blocks a second run and is what ensureInitialized checks.
 */
package app.measurement;

import androidx.annotation.WorkerThread;

public abstract class BaseInitializer extends ListenerService {
   public boolean initialized;

   public BaseInitializer(AppContext appContext) {
      super(appContext);
      host.onInitializerCreated();
   }

   public final void ensureInitialized() {
      if (!this.isInitialized()) {
         throw new IllegalStateException("Not initialized");
      }
   }

   public final void initialize() {
      if (this.initialized) {
         throw new IllegalStateException("Can't initialize twice");
      } else if (!this.isPrepared()) {
         host.onInitializerReady();
         this.initialized = true;
      }
   }

   public final void forceInitialize() {
      if (this.initialized) {
         throw new IllegalStateException("Can't initialize twice");
      } else {
         // Unlike initialize, ignores isPrepared and runs the subclass hook before notifying the
         // host.
         this.onInitialize();
         host.onInitializerReady();
         this.initialized = true;
      }
   }

   @WorkerThread
   public void onInitialize() {
   }

   public abstract boolean isPrepared();

   public final boolean isInitialized() {
      return this.initialized;
   }
}
