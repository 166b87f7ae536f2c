/*
 * Stores the captured timeout in the sessionTimeout entry of the host preferences, then logs the
 * stored value at debug level. The log always follows the write.
 */
package app.measurement;

public final class SessionTimeoutTask implements Runnable {
   public final long timeout;
   public final MeasurementDataSource service;

   public SessionTimeoutTask(MeasurementDataSource service, long timeout) {
      this.service = service;
      this.timeout = timeout;
   }

   @Override
   public final void run() {
      this.service.host.getPrefs().sessionTimeout.set(this.timeout);
      this.service.host.getLogger().debug().log("Session timeout duration set", this.timeout);
   }
}
