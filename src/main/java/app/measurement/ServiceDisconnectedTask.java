/*
 * Passes the disconnected component's name to MeasurementServiceManager.onServiceDisconnected for
 * the owner's manager, deferring that handling to whichever thread runs this task.
 */
package app.measurement;

import android.content.ComponentName;

public final class ServiceDisconnectedTask implements Runnable {
   public final ComponentName componentName;
   public final MeasurementServiceConnection owner;

   public ServiceDisconnectedTask(MeasurementServiceConnection owner, ComponentName componentName) {
      this.owner = owner;
      this.componentName = componentName;
   }

   @Override
   public final void run() {
      MeasurementServiceManager.onServiceDisconnected(this.owner.manager, this.componentName);
   }
}
