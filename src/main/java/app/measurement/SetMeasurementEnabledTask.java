/*
 * Applies the captured enabled value through MeasurementDataSource.applyMeasurementEnabled with
 * true as the last argument; because the field is a Boolean, a null value is passed on unchanged.
 */
package app.measurement;

public final class SetMeasurementEnabledTask implements Runnable {
   public final Boolean enabled;
   public final MeasurementDataSource service;

   public SetMeasurementEnabledTask(MeasurementDataSource service, Boolean enabled) {
      this.service = service;
      this.enabled = enabled;
   }

   @Override
   public final void run() {
      MeasurementDataSource.applyMeasurementEnabled(this.service, this.enabled, true);
   }
}
