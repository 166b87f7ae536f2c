/*
 * Runnable that registers a ResultCallback with the manager reached through the dynamite service's
 * hub, so the registration happens on the thread that runs the task rather than on the caller's
 * thread.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import app.measurement.bridge.ResultCallback;

public final class RegisterListenerTask implements Runnable {
   public final ResultCallback listener;
   public final AppMeasurementDynamiteService service;

   public RegisterListenerTask(AppMeasurementDynamiteService service, ResultCallback listener) {
      this.service = service;
      this.listener = listener;
   }

   @Override
   public final void run() {
      this.service.hub.getManager().registerListener(this.listener);
   }
}
