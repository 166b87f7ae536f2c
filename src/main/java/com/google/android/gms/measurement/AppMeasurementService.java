/*
 * A Service face of LocalMeasurementService that covers both started and bound use. Every
 * lifecycle call goes to the delegate. That delegate, created on first use, calls back through
 * ServiceCallbacks: isLastUpload ends the service after its last start, and handleIntent only
 * logs. jobFinished throws, because job callbacks belong to AppMeasurementJobService.
 */
package com.google.android.gms.measurement;

import android.app.Service;
import android.app.job.JobParameters;
import android.content.Intent;
import android.os.IBinder;

import app.measurement.LocalMeasurementService;
import app.measurement.ServiceCallbacks;

/**
 * The app's own measurement service: the manager binds it (action ...measurement.START) when Play
 * services does not serve measurement, and the upload alarm starts it (action ...measurement.UPLOAD).
 * Its work is LocalMeasurementService's.
 */
public final class AppMeasurementService extends Service implements ServiceCallbacks {
    public LocalMeasurementService delegate;

    public final LocalMeasurementService getDelegate() {
        if (delegate == null) {
            // Lazy creation, so the delegate is built during onCreate at the latest.
            delegate = new LocalMeasurementService(this);
        }
        return delegate;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getDelegate().onCreate();
    }

    @Override
    public void onDestroy() {
        getDelegate().onDestroy();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The delegate decides the restart mode that is returned to the system.
        return getDelegate().onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return getDelegate().onBind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        getDelegate().onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return getDelegate().onUnbind(intent);
    }

    /** Stops the service once the upload request of this start was the last one. */
    @Override
    public boolean isLastUpload(int startId) {
        // stopSelfResult stops the service only when startId is the most recent start. It answers
        // false if a newer start has arrived since.
        return stopSelfResult(startId);
    }

    @Override
    public void jobFinished(JobParameters parameters, boolean appMeasurementJob) {
        throw new UnsupportedOperationException();
    }

    /** The upload request came as a plain intent; nothing holds the device awake for it. */
    @Override
    public void handleIntent(Intent intent) {
        // Only a verbose log line is written for the intent.
        getDelegate().getLogger().verbose().log("Upload intent handled", intent.getAction());
    }
}
