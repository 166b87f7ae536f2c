package app.measurement;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import shared.ResultListener;

/**
 * Defers listener registration to whichever thread runs this task; the manager does the actual
 * registration.
 */
public final class RegisterListenerTask implements Runnable {
   public final ResultListener listener;
   public final AppMeasurementDynamiteService service;

   public RegisterListenerTask(AppMeasurementDynamiteService service, ResultListener listener) {
      this.service = service;
      this.listener = listener;
   }

   @Override
   public final void run() {
      this.service.OooO00o.getManager().registerListener(this.listener);
   }
}
