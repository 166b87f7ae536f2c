/*
 * Forwards the lifecycle callbacks of a measurement service and a job service, building an
 * AppContext for logging in each. For the UPLOAD action, taken from a job's extras or a start
 * intent, it queues a completion step with runOnAppThread. That step reaches the hosting component
 * through context cast to ServiceCallbacks, so context must implement that interface or the cast
 * throws ClassCastException when the task runs. onBind hands out a binder only for the START
 * action.
 */
package app.measurement;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Keep;
import app.common.internal.Preconditions;

/**
 * Local measurement service (AppMeasurementService)
 */
public final class LocalMeasurementService {
    public final Context context;

    public LocalMeasurementService(Context context) {
        Preconditions.checkNotNull(context);
        this.context = context;
    }

    /**
     * App measurement job service callback
     */
    @Keep
    @TargetApi(24)
    public final boolean onStartJob(JobParameters jobParameters) {
        AppContext dispatcher = AppContext.create(context, null, null);
        AppLogger logger = dispatcher.getLogger();

        String action = jobParameters.getExtras().getString("action");
        dispatcher.ensureStarted();
        logger.info().log("Local AppMeasurementJobService called. action", action);
        if ("com.google.android.gms.measurement.UPLOAD".equals(action)) {
            // Returning true keeps the job open; for UPLOAD it is finished when the queued task
            // calls jobFinished.
            runOnAppThread(
                    () -> {
                        logger.info().log("AppMeasurementJobService processed last upload request.");
                        ((ServiceCallbacks) context).jobFinished(jobParameters, false);
                    });
        }

        return true;
    }

    /**
     * App measurement service start callback
     */
    @Keep
    public final int onStartCommand(Intent intent, int flags, int startId) {
        AppContext dispatcher = AppContext.create(context, null, null);
        AppLogger logger = dispatcher.getLogger();

        // The value 2 is Service.START_NOT_STICKY, so the system does not restart the service
        // after killing it; it is returned on every path.
        if (intent == null) {
            logger.error().log("AppMeasurementService started with null intent");
            return 2;
        }

        String action = intent.getAction();
        dispatcher.ensureStarted();
        logger.info().log("Local AppMeasurementService called. startId, action", startId, action);
        if ("com.google.android.gms.measurement.UPLOAD".equals(action)) {
            runOnAppThread(() -> {
                // Only the start id that isLastUpload confirms gets handleIntent; for other ids
                // the queued task only runs and logs nothing.
                if (((ServiceCallbacks) context).isLastUpload(startId)) {
                    logger.info().log("Local AppMeasurementService processed last upload request. StartId",
                            startId);

                    // This logs through a newly created AppContext from getLogger rather than the
                    // captured logger.
                    getLogger().info().log("Completed wakeful intent.");
                    ((ServiceCallbacks) context).handleIntent(intent);
                }
            });
        }

        return 2;
    }

    /**
     * App measurement service binding
     */
    @Keep
    public final IBinder onBind(Intent intent) {
        // A null intent, like any action other than START, returns null, so the binding receives
        // no binder.
        if (intent == null) {
            this.getLogger().warning().log("onBind called with null intent");
            return null;
        }

        String action = intent.getAction();

        if ("com.google.android.gms.measurement.START".equals(action)) {
            // Each bind creates a new MeasurementServiceImpl over the runtime that getInstance
            // returns for this context.
            return new MeasurementServiceImpl(
                    AppMeasurementRuntime.getInstance(context), null);
        }

        this.getLogger().error().log("onBind received unknown action", action);
        return null;
    }

    @Keep
    public final void onDestroy() {
        AppContext dispatcher = AppContext.create(context, null, null);

        AppLogger logger = dispatcher.getLogger();
        dispatcher.ensureStarted();
        logger.info().log("Local AppMeasurementService is shutting down");
    }

    @Keep
    public final void onCreate() {
        AppContext dispatcher = AppContext.create(context, null, null);

        AppLogger logger = dispatcher.getLogger();
        dispatcher.ensureStarted();
        logger.info().log("Local AppMeasurementService is starting up");
    }

    @Keep
    public final void onRebind(Intent intent) {
        if (intent == null) {
            this.getLogger().warning().log("onRebind called with null intent");
            return;
        }

        String action = intent.getAction();
        this.getLogger().info().log("onRebind called. action", action);
    }

    /**
     * The task is not run here; ServiceTask passes it to addPendingTask between
     * checkStorageVersion and upload.
     */
    public final void runOnAppThread(Runnable task) {
        AppMeasurementRuntime runtime = AppMeasurementRuntime.getInstance(context);
        // Run the task on the runtime's backend thread.
        runtime.getBackend().post(new ServiceTask(this, runtime, task));
    }

    @Keep
    public final boolean onUnbind(Intent intent) {
        // Returns true for every intent, including null, which under Android's service contract
        // asks for onRebind on later binds.
        if (intent == null) {
            this.getLogger().warning().log("onUnbind called with null intent");
            return true;
        }

        String action = intent.getAction();
        this.getLogger().info().log("onUnbind called for intent. action", action);
        return true;
    }


    /**
     * Each call creates an AppContext with create(context, null, null) just to obtain its logger.
     */
    public final AppLogger getLogger() {
        return AppContext.create(context, null, null).getLogger();
    }
}
