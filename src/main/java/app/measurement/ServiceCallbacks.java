package app.measurement;

import android.app.job.JobParameters;
import android.content.Intent;

/**
 * Callbacks into the hosting service.
 */
public interface ServiceCallbacks {
    /**
     * Gates upload handling: only a true result lets handleIntent run for that startId.
     */
    boolean isLastUpload(int startId);

    /**
     * Signals the job is finished.
     */
    void jobFinished(JobParameters parameters, boolean appMeasurementJob);


    /**
     * Receives the upload intent after its task has run on the backend.
     */
    void handleIntent(Intent intent);
}
