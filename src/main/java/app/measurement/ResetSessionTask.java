/*
 * Resets the session at the captured timestamp with true as the second argument. It then asks the
 * manager for the app instance id, using a fresh AtomicReference that this task never reads.
 */
package app.measurement;

import java.util.concurrent.atomic.AtomicReference;

public final class ResetSessionTask implements Runnable {
   public final MeasurementDataSource service;
   public final long timestamp;

   public ResetSessionTask(MeasurementDataSource service, long timestamp) {
      this.service = service;
      this.timestamp = timestamp;
   }

   @Override
   public final void run() {
      this.service.resetSession(this.timestamp, true);
      this.service.host.getManager().getAppInstanceId(new AtomicReference());
   }
}
