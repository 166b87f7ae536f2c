/*
 * Defers a user property write: run() passes the captured origin, name, value and timestamp to the
 * data source's setUserProperty. The timestamp is the one fixed at construction, not the time at
 * which the task runs.
 */
package app.measurement;

public final class SetUserPropertyTask implements Runnable {
   public final String origin;
   public final String name;
   public final MeasurementDataSource service;
   public final Object value;
   public final long timestamp;

   public SetUserPropertyTask(MeasurementDataSource service, String origin, String name, Object value, long timestamp) {
      this.service = service;
      this.origin = origin;
      this.name = name;
      this.value = value;
      this.timestamp = timestamp;
   }

   @Override
   public final void run() {
      this.service.setUserProperty(this.origin, this.name, this.value, this.timestamp);
   }
}
