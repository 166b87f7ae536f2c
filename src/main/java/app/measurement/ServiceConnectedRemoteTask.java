/*
 * Handles a remote service connection while holding the owner's lock, so it cannot interleave with
 * other code synchronized on that owner.
 */
package app.measurement;

public final class ServiceConnectedRemoteTask implements Runnable {
   public final IMeasurementService connection;
   public final MeasurementServiceConnection owner;

   public ServiceConnectedRemoteTask(MeasurementServiceConnection owner, IMeasurementService connection) {
      this.owner = owner;
      this.connection = connection;
   }

   @Override
   public final void run() {
      MeasurementServiceConnection lock = this.owner;
      synchronized(lock) {
         MeasurementServiceConnection.setConnecting(this.owner, false);
         // Only the first connection is handed to the manager, with a debug log. A later one only
         // clears the connecting flag.
         if (!this.owner.manager.isConnected()) {
            this.owner.manager.host.getLogger().debug().log("Connected to remote service");
            this.owner.manager.onServiceConnected(this.connection);
         }

      }
   }
}
