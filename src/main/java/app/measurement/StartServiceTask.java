/*
 * Builds a ComponentName for com.google.android.gms.measurement.AppMeasurementService in the host
 * context. It then reports that component to MeasurementServiceManager.onServiceDisconnected, so
 * the manager handles it as a disconnect.
 */
package app.measurement;

import android.content.ComponentName;
import android.content.Context;

public final class StartServiceTask implements Runnable {
   public final MeasurementServiceConnection owner;

   public StartServiceTask(MeasurementServiceConnection owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      MeasurementServiceManager manager = this.owner.manager;
      Context context = manager.host.getContext();
      this.owner.manager.host.getBackend();
      MeasurementServiceManager.onServiceDisconnected(manager, new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"));
   }
}
