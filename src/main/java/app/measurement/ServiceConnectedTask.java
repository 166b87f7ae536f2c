/*
 * Handles a service connection while holding the owner's lock, which serializes it with other code
 * synchronized on the same owner.
 */
package app.measurement;

public final class ServiceConnectedTask implements Runnable {
   public final IMeasurementService connection;
   public final MeasurementServiceConnection owner;

   public ServiceConnectedTask(MeasurementServiceConnection owner, IMeasurementService connection) {
      this.owner = owner;
      this.connection = connection;
   }

   @Override
   public final void run() {
      MeasurementServiceConnection lock = this.owner;
      synchronized(lock) {
         MeasurementServiceConnection.setConnecting(this.owner, false);
         // The connecting flag is cleared either way. The connection reaches the manager, with an
         // info log, only when the manager is not already connected.
         if (!this.owner.manager.isConnected()) {
            this.owner.manager.host.getLogger().info().log("Connected to service");
            this.owner.manager.onServiceConnected(this.connection);
         }

      }
   }
}
