/*
 * Runnable that applies an app metadata parcel to the runtime: it checks the storage version, the
 * worker thread and initialization, requires a package name, then passes the parcel to
 * updateAppInfo.
 */
package app.measurement;

import app.common.internal.Preconditions;

import com.google.android.gms.measurement.internal.AppMetadataParcel;

public final class SetMetadataTask implements Runnable {
  public final AppMetadataParcel metadata;

  public final MeasurementServiceImpl measurement;

  @Override
  public final void run() {
    MeasurementServiceImpl.getContext(this.measurement).checkStorageVersion();
    AppMeasurementRuntime sapphire = MeasurementServiceImpl.getContext(this.measurement);
    AppMetadataParcel metadata = this.metadata;
    sapphire.getScheduler().checkOnWorkerThread();
    sapphire.checkInitialized();
    // packageName must be non-empty. This check runs only after the worker-thread and initialization
    // checks have passed.
    Preconditions.checkNotEmpty(metadata.packageName);
    // Reached only when every earlier check has passed.
    sapphire.updateAppInfo(metadata);
  }

  public SetMetadataTask(MeasurementServiceImpl measurement, AppMetadataParcel metadata) {
    this.measurement = measurement;
    this.metadata = metadata;
  }
}
