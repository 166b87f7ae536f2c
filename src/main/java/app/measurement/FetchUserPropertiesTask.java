/*
 * Runnable that forwards its AtomicReference and resolved flag to the host manager's
 * getSessionIdRef, so that call runs on whichever thread executes the task; the task keeps no
 * other state.
 */
package app.measurement;

import java.util.concurrent.atomic.AtomicReference;

public final class FetchUserPropertiesTask implements Runnable {
   public final AtomicReference reference;
   public final MeasurementDataSource service;
   public final boolean resolved;

   public FetchUserPropertiesTask(MeasurementDataSource service, AtomicReference reference, boolean resolved) {
      this.service = service;
      this.reference = reference;
      this.resolved = resolved;
   }

   @Override
   public final void run() {
      this.service.host.getManager().getSessionIdRef(this.reference, this.resolved);
   }
}
