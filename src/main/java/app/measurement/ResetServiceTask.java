/*
 * Drops the manager's current service by clearing it to null, then drains the manager's queued
 * tasks, in that order.
 */
package app.measurement;

public final class ResetServiceTask implements Runnable {
   public final MeasurementServiceConnection owner;

   public ResetServiceTask(MeasurementServiceConnection owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      MeasurementServiceManager.clearService(this.owner.manager, null);
      MeasurementServiceManager.callDrainTaskQueue(this.owner.manager);
   }
}
