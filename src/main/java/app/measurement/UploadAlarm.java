/*
 * Schedules the runtime's next upload in up to two ways at once. An in-process DelayedUploadTask
 * runs when the delay is under the alarm-manager minimum flag, and a system wake-up is always set:
 * a JobScheduler job from API 24, or an inexact repeating alarm before it. schedule cancels
 * everything first, so at most one system schedule stays pending. cancel also clears the
 * in-process task and must run on the worker thread.
 */
package app.measurement;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import android.os.SystemClock;

/**
 * Wakes the runtime for its next upload: a delay shorter than the alarm manager's minimum runs in
 * process (DelayedUploadTask); every upload is also scheduled with the system, as a job for the
 * app's AppMeasurementJobService or, before API 24, as an alarm for its AppMeasurementReceiver.
 */
public final class UploadAlarm extends InitializableComponent {
    public static final String ACTION_UPLOAD = "com.google.android.gms.measurement.UPLOAD";

    public final DelayedUploadTask delayedUpload;

    public UploadAlarm(AppMeasurementRuntime runtime) {
        super(runtime);
        this.delayedUpload = new DelayedUploadTask(this, runtime);
    }

    @Override
    public final boolean onInitialize() {
        // Clears any job, alarm or delayed upload left pending when the component starts.
        cancel();
        return false;
    }

    public final int getJobId() {
        // Derived only from the package name, so it stays the same for the app and cancel finds
        // the job that schedule created.
        return ("measurement" + appContext.getContext().getPackageName()).hashCode();
    }

    public final PendingIntent getAlarmIntent() {
        Context context = appContext.getContext();
        Intent intent = new Intent(ACTION_UPLOAD).setClassName(context, "com.google.android.gms.measurement.AppMeasurementReceiver");
        // Request code 0 and the same intent every time, so cancel matches the PendingIntent that
        // setInexactRepeating received.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    public final void schedule(long delay) {
        checkInitialized();
        cancel();
        host.getLogger().verbose().log("Scheduling upload, millis", delay);
        Context context = appContext.getContext();
        // The flag is read with a floor of 0. E.g. minimum 60000, delay 30000 and no pending
        // delayed upload: the upload runs in process after 30000 ms, and the system job below is
        // scheduled as well.
        if (delay < Math.max(0L, (Long) FlagDefinitions.ALARM_MANAGER_MINIMUM_INTERVAL.resolve(null)) && !delayedUpload.isScheduled()) {
            delayedUpload.schedule(delay);
        }
        if (Build.VERSION.SDK_INT >= 24) {
            PersistableBundle extras = new PersistableBundle();
            extras.putString("action", ACTION_UPLOAD);
            JobInfo job = new JobInfo.Builder(getJobId(), new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementJobService"))
                    .setMinimumLatency(delay).setOverrideDeadline(delay + delay).setExtras(extras).build();
            ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(job);
        } else {
            // The repeat interval is never shorter than delay; e.g. an upload interval of 3600000
            // and a delay of 7200000 repeat every 7200000 ms.
            long interval = Math.max(Math.max(0L, (Long) FlagDefinitions.UPLOAD_INTERVAL.resolve(null)), delay);
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, interval, getAlarmIntent());
        }
    }

    public final void cancel() {
        checkOnWorkerThread();
        Context context = appContext.getContext();
        delayedUpload.cancel();
        if (Build.VERSION.SDK_INT >= 24) {
            ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancel(getJobId());
        } else {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(getAlarmIntent());
        }
    }
}
