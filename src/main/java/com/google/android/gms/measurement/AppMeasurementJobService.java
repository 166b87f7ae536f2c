/*
 * The JobService face of LocalMeasurementService. It forwards the lifecycle and job starts to that
 * service and implements ServiceCallbacks for it. The service is created on first use by
 * getDelegate. Create and destroy are ordered around the framework calls. The two callbacks that
 * only apply to the started service throw.
 */
package com.google.android.gms.measurement;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import app.measurement.LocalMeasurementService;
import app.measurement.ServiceCallbacks;

/**
 * The job that the upload alarm schedules (API 24 and up); its work is LocalMeasurementService's.
 */
public final class AppMeasurementJobService extends JobService implements ServiceCallbacks {
    /**
     * Created lazily on first access, so the delegate is never built before it is needed.
     */
    public LocalMeasurementService delegate;

    public final LocalMeasurementService getDelegate() {
        if (delegate == null) {
            delegate = new LocalMeasurementService(this);
        }
        return delegate;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate, so the delegate sees an initialized service. On destroy the
        // order is reversed.
        getDelegate().onCreate();
    }

    @Override
    public void onDestroy() {
        getDelegate().onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onStartJob(JobParameters parameters) {
        return getDelegate().onStartJob(parameters);
    }

    @Override
    public boolean onStopJob(JobParameters parameters) {
        // Returning false tells the scheduler not to reschedule a job that is stopped early.
        return false;
    }

    @Override
    public boolean isLastUpload(int startId) {
        // Start ids and upload intents only come from the started service, so these callbacks
        // throw here.
        throw new UnsupportedOperationException();
    }

    @Override
    public void handleIntent(Intent intent) {
        throw new UnsupportedOperationException();
    }
}
