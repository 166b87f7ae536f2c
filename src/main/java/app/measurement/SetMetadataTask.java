package app.measurement;

import app.common.internal.Preconditions;

import com.google.android.gms.measurement.internal.zzp;

public final class SetMetadataTask implements Runnable {
  public final zzp metadata;

  public final MeasurementServiceImpl measurement;

  @Override
  public final void run() {
    MeasurementServiceImpl.getContext(this.measurement).checkStorageVersion();
    AppMeasurementRuntime sapphire = MeasurementServiceImpl.getContext(this.measurement);
    zzp metadata = this.metadata;
    sapphire.getScheduler().checkOnWorkerThread();
    sapphire.checkInitialized();
    // OooOo00 must be non-empty. This check runs only after the worker-thread and initialization
    // checks have passed.
    Preconditions.checkNotEmpty(metadata.OooOo00);
    sapphire.updateAppInfo(metadata);
  }

  public SetMetadataTask(MeasurementServiceImpl measurement, zzp metadata) {
    this.measurement = measurement;
    this.metadata = metadata;
  }
}
