/*
 * Applies captured consent settings in two steps. First, setConsent records the settings on the
 * data source. Then applyConsent runs with the same settings, the priority and timestamp, a false
 * flag, and the enabled value fixed at construction.
 */
package app.measurement;

public final class ScheduledEventTask implements Runnable {
   public final boolean enabled;
   public final ConsentSettings event;
   public final int priority;
   public final long timestamp;
   public final MeasurementDataSource service;

   public ScheduledEventTask(MeasurementDataSource service, ConsentSettings event, int priority, long timestamp, boolean enabled) {
      this.service = service;
      this.event = event;
      this.priority = priority;
      this.timestamp = timestamp;
      this.enabled = enabled;
   }

   @Override
   public final void run() {
      this.service.setConsent(this.event);
      MeasurementDataSource.applyConsent(this.service, this.event, this.priority, this.timestamp, false, this.enabled);
   }
}
