package app.measurement;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Pair;

import androidx.annotation.WorkerThread;
import app.common.internal.Preconditions;
import app.measurement.bridge.ResultCallback;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.measurement.internal.zzab;
import com.google.android.gms.measurement.internal.zzau;
import com.google.android.gms.measurement.internal.zzks;
import com.google.android.gms.measurement.internal.zzp;
import androidx.annotation.VisibleForTesting;
import stats.ServiceConnectionTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Owns the connection to the measurement service and queues work while no connection exists.
 * Public operations check that they run on the worker thread before touching service or
 * pendingTasks.
 */
@VisibleForTesting
public final class MeasurementServiceManager extends BaseInitializer {

    public final ConnectionListener connectionListener;
    @VisibleForTesting
    public IMeasurementService service;
    /**
     * Runnables waiting for a connection. enqueueRunnable caps it at 1000 and drainTaskQueue
     * empties it.
     */
    public final List pendingTasks = new ArrayList<>();
    public final DelayedTimer scheduledUpload;
    public final DelayedTimer idleTimer;
    public final HourlyThrottle rateLimiter;
    /**
     * Null until shouldUseService first decides. After that the cached answer is returned without
     * checking again.
     */
    public volatile Boolean useService;

    public MeasurementServiceManager(AppContext AppContext) {
        super(AppContext);
        rateLimiter = new HourlyThrottle(AppContext.getClock());
        connectionListener = new ConnectionListener(this);
        scheduledUpload = new ScheduledUploadTimer(this, AppContext);
        idleTimer = new IdleTimerTask(this, AppContext);
    }

    /**
     * Acts only if a service was attached, so a repeated disconnect rebinds once. Tasks already in
     * pendingTasks wait for the next connection.
     */
    public static void onServiceDisconnected(MeasurementServiceManager manager, ComponentName name) {
        manager.checkOnWorkerThread();
        if (manager.service != null) {
            manager.service = null;
            manager.appContext.getLog().verbose().logValue("Disconnected from device MeasurementService", name);
            manager.checkOnWorkerThread();
            manager.bindToService();
        }
    }

    @Override
    public final boolean isPrepared() {
        return false;
    }

    @WorkerThread
    public final void queueEvent(zzau event, String packageName) {
        Preconditions.checkNotNull(event);
        checkOnWorkerThread();
        ensureInitialized();
        checkUploadPermission();
        // The event is stored locally first. The store's answer travels with the task as
        // shouldBypass.
        boolean shouldBypass = appContext.getLocalStore().storeEvent(event);
        zzp appInfo = getAppInfo(true);
        QueueEventRunnable queueEventRunnable = new QueueEventRunnable(this, true, appInfo, shouldBypass, event, packageName);
        enqueueRunnable(queueEventRunnable);
    }

    @WorkerThread
    public final void bundleEvent(ResultCallback callback, zzau event, String packageName) {
        checkOnWorkerThread();
        ensureInitialized();
        // When the service is unavailable or too old, the callback still gets an answer, an empty
        // byte array, so the caller is not left waiting.
        if (appContext.getUtils().checkServiceAvailability(12451000) != 0) {
            appContext.getLog().warn().log("Not bundling data. Service unavailable or out of date");
            appContext.getUtils().deliverBytes(callback, new byte[0]);
            return;
        }
        enqueueRunnable(new EventUploadTask(this, event, packageName, callback));
    }

    @WorkerThread
    @VisibleForTesting
    public final void drainParcelQueue(IMeasurementService measurementService, AbstractSafeParcelable parcel, zzp appInfo) {
        checkOnWorkerThread();
        ensureInitialized();
        checkUploadPermission();
        appContext.getConfig();
        // keep reading while full batches of 100 come back
        int count = 100;
        // Stops after the first short batch or after 1001 rounds. If reads return 100, 100 and 40
        // items, the loop runs three times and parcel goes out after the 40.
        for (int i = 0; i < 1001 && count == 100; i++) {
            List list = new ArrayList<>();
            List queued = appContext.getLocalStore().readQueued(100);
            if (queued != null) {
                list.addAll(queued);
                count = queued.size();
            } else {
                count = 0;
            }
            // parcel is added only in the round that ends the loop, so it is sent once, after the
            // queued items.
            if (parcel != null && count < 100) {
                list.add(parcel);
            }
            int size = list.size();
            // A failed remote call is logged and the next item is still sent. Nothing is retried
            // here.
            for (int i3 = 0; i3 < size; i3++) {
                AbstractSafeParcelable safeParcelable = (AbstractSafeParcelable) list.get(i3);
                if (safeParcelable instanceof zzau) {
                    try {
                        measurementService.logEvent((zzau) safeParcelable, appInfo);
                    } catch (RemoteException e) {
                        appContext.getLog().error().logValue("Failed to send event to the service", e);
                    }
                } else if (safeParcelable instanceof zzks) {
                    try {
                        measurementService.setUserProperty((zzks) safeParcelable, appInfo);
                    } catch (RemoteException e2) {
                        appContext.getLog().error().logValue("Failed to send user property to the service", e2);
                    }
                } else if (safeParcelable instanceof zzab) {
                    try {
                        measurementService.insertConditionalUserProperty((zzab) safeParcelable, appInfo);
                    } catch (RemoteException e3) {
                        appContext.getLog().error().logValue("Failed to send conditional user property to the service", e3);
                    }
                } else {
                    appContext.getLog().error().log("Discarding data. Unrecognized parcel type.");
                }
            }
        }
    }

    @WorkerThread
    public final void clearStoredData() {
        checkOnWorkerThread();
        ensureInitialized();
        zzp appInfo = getAppInfo(false);
        checkUploadPermission();
        appContext.getLocalStore().clearLocalData();
        enqueueRunnable(new ClearStoredDataTask(this, appInfo));
    }

    @WorkerThread
    public final void queueConditionalProperty(zzab conditionalProperty) {
        Preconditions.checkNotNull(conditionalProperty);
        checkOnWorkerThread();
        ensureInitialized();
        appContext.checkClient();
        boolean shouldBypass = appContext.getLocalStore().storeConditionalProperty(conditionalProperty);
        // The task receives both a fresh copy and the original object.
        zzab copy = new zzab(conditionalProperty);
        zzp appInfo = getAppInfo(true);
        QueueConditionalPropertyTask task = new QueueConditionalPropertyTask(this, true, appInfo, shouldBypass, copy, conditionalProperty);
        enqueueRunnable(task);
    }

    @WorkerThread
    @VisibleForTesting
    public final void onServiceConnected(IMeasurementService measurementService) {
        checkOnWorkerThread();
        Preconditions.checkNotNull(measurementService);
        service = measurementService;
        scheduleUpload();
        drainTaskQueue();
    }

    @WorkerThread
    public final void enqueueTask(ConditionalProperty conditionalProperty) {
        checkOnWorkerThread();
        ensureInitialized();
        enqueueRunnable(new EnqueueConditionalTask(this, conditionalProperty));
    }

    @WorkerThread
    public final void updateUploadState(boolean bypass) {
        checkOnWorkerThread();
        ensureInitialized();
        // A bypass also wipes the local store before the state update is queued.
        if (bypass) {
            checkUploadPermission();
            appContext.getLocalStore().clearLocalData();
        }
        // The update is queued only when the remote service is not in use or is new enough.
        if (isServiceVersionCompatible()) {
            zzp appInfo = getAppInfo(false);
            enqueueRunnable(new UpdateUploadStateTask(this, appInfo));
        }
    }

    @WorkerThread
    public final void sendBundle(Bundle bundle) {
        checkOnWorkerThread();
        ensureInitialized();
        zzp appInfo = getAppInfo(false);
        enqueueRunnable(new SendBundleTask(this, appInfo, bundle));
    }

    @WorkerThread
    public final void sendPendingUploads() {
        checkOnWorkerThread();
        ensureInitialized();
        zzp appInfo = getAppInfo(true);
        enqueueRunnable(new SendPendingUploadsTask(this, appInfo));
    }

    @WorkerThread
    public final boolean isConnected() {
        checkOnWorkerThread();
        ensureInitialized();
        return service != null;
    }

    @WorkerThread
    public final void queueUserProperty(zzks property) {
        checkOnWorkerThread();
        ensureInitialized();
        checkUploadPermission();
        boolean shouldBypass = appContext.getLocalStore().storeUserProperty(property);
        zzp appInfo = getAppInfo(true);
        UserPropertyRunnable task = new UserPropertyRunnable(this, appInfo, shouldBypass, property);
        enqueueRunnable(task);
    }

    @WorkerThread
    public final boolean isServiceVersionCompatible() {
        checkOnWorkerThread();
        ensureInitialized();
        // Without the remote service there is no version to meet, so the local path always counts
        // as compatible.
        if (shouldUseService()) {
            return appContext.getUtils().getServiceVersion() >= ((Integer) FlagDefinitions.serviceStorageConsentSupportVersion.get(null)).intValue();
        }
        return true;
    }

    @WorkerThread
    public final zzp getAppInfo(boolean bypass) {
        String joined;
        appContext.checkClient();
        ParamsFactory paramsFactory = appContext.getParamsFactory();
        String pairValue = null;
        // Only bypass callers get the pair, joined as "second:first". For example, first "a1" and
        // second 7 give "7:a1". A missing provider, a null pair or NO_PAIR leave it null.
        if (bypass) {
            NetworkConfigurator log = appContext.getLog();
            if (log.appContext.getPrefsHolder().pairProvider != null) {
                Pair pair = log.appContext.getPrefsHolder().pairProvider.getPair();
                if (pair == null || pair == PrefsHolder.NO_PAIR) {
                    joined = null;
                } else {
                    String valueOf = String.valueOf(pair.second);
                    String first = (String) pair.first;
                    joined = new StringBuilder(valueOf.length() + 1 + String.valueOf(first).length()).append(valueOf).append(":").append(first).toString();
                }
            } else {
                joined = null;
            }
            pairValue = joined;
        }
        return paramsFactory.buildAppInfo(pairValue);
    }

    @WorkerThread
    public final boolean shouldUseService() {
        checkOnWorkerThread();
        ensureInitialized();
        // Computed once per instance. A stored true is used as is. Otherwise availability is
        // checked again, and the answer is written back only if result is still true after the
        // switch.
        if (useService == null) {
            checkOnWorkerThread();
            ensureInitialized();
            PrefsHolder prefsHolder = appContext.getPrefsHolder();
            prefsHolder.checkOnWorkerThread();
            boolean contains = prefsHolder.getPreferences().contains("use_service");
            Boolean bool = null;
            if (contains) {
                bool = Boolean.valueOf(prefsHolder.getPreferences().getBoolean("use_service", false));
            }
            boolean available = false;
            // first whether the new value gets stored, then the value itself
            boolean result = true;
            // Outcomes by status: 0 and 18 store and use true, and 1 stores and uses false. 3, 9
            // and unknown codes use false without storing it, so a later instance checks again.
            // App mode 1 skips the check and stores true.
            if (bool == null || !bool.booleanValue()) {
                appContext.checkClient();
                if (appContext.getParamsFactory().getAppMode() != 1) {
                    appContext.getLog().verbose().log("Checking service availability");
                    int status = appContext.getUtils().checkServiceAvailability(12451000);
                    switch (status) {
                        case 0:
                            appContext.getLog().verbose().log("Service available");
                            available = true;
                            break;
                        case 1:
                            appContext.getLog().verbose().log("Service missing");
                            break;
                        case 2:
                            appContext.getLog().info().log("Service container out of date");
                            // For an out-of-date container with a new enough version, the service
                            // is used only if nothing was stored yet, and that choice is never
                            // stored. An older version keeps available false and stores it.
                            if (appContext.getUtils().getServiceVersion() >= 17443) {
                                if (bool != null) {
                                    result = false;
                                }
                                available = result;
                                result = false;
                            }
                            break;
                        case 3:
                            appContext.getLog().warn().log("Service disabled");
                            result = false;
                            break;
                        case 9:
                            appContext.getLog().warn().log("Service invalid");
                            result = false;
                            break;
                        case 18:
                            appContext.getLog().warn().log("Service updating");
                            available = true;
                            break;
                        default:
                            appContext.getLog().warn().logValue("Unexpected service status", Integer.valueOf(status));
                            result = false;
                            break;
                    }
                } else {
                    available = true;
                }
                // On the package side an unusable service is not stored, so useService stays false
                // and a later instance checks again.
                if (!available && appContext.getConfig().isPackageSide()) {
                    appContext.getLog().error().log("No way to upload. Consider using the full version of Analytics");
                } else if (result) {
                    PrefsHolder prefs = appContext.getPrefsHolder();
                    prefs.checkOnWorkerThread();
                    SharedPreferences.Editor edit = prefs.getPreferences().edit();
                    edit.putBoolean("use_service", available);
                    edit.apply();
                }
                result = available;
            }
            useService = result;
        }
        return useService.booleanValue();
    }

    @WorkerThread
    public final void drainTaskQueue() {
        checkOnWorkerThread();
        appContext.getLog().verbose().logValue("Processing queued up service tasks", Integer.valueOf(pendingTasks.size()));
        // One failing task is logged and the rest still run. The list is cleared only after the
        // loop, and the idle timer is cancelled because nothing is waiting any more.
        for (Runnable runnable : (List<Runnable>) pendingTasks) {
            try {
                runnable.run();
            } catch (RuntimeException e) {
                appContext.getLog().error().logValue("Task exception while flushing queue", e);
            }
        }
        pendingTasks.clear();
        idleTimer.cancel();
    }

    @WorkerThread
    public final void scheduleUpload() {
        checkOnWorkerThread();
        // Runs on every connect. It marks the throttle and schedules scheduledUpload after the
        // serviceClientIdleDisconnectMillis flag delay.
        rateLimiter.markNow();
        DelayedTimer timer = scheduledUpload;
        appContext.getConfig();
        timer.schedule(((Long) FlagDefinitions.serviceClientIdleDisconnectMillis.get(null)).longValue());
    }

    @WorkerThread
    public final void bindToService() {
        checkOnWorkerThread();
        ensureInitialized();
        // Every task queued while disconnected calls this, so an existing connection must end it
        // early.
        if (isConnected()) {
            return;
        }
        if (shouldUseService()) {
            connectionListener.connectRemote();
            return;
        } else if (!appContext.getConfig().isPackageSide()) {
            appContext.checkClient();
            List<ResolveInfo> queryIntentServices = appContext.getContext().getPackageManager().queryIntentServices(new Intent().setClassName(appContext.getContext(), "com.google.android.gms.measurement.AppMeasurementService"), 65536);
            if (queryIntentServices == null || queryIntentServices.size() <= 0) {
                appContext.getLog().error().log("Unable to use remote or local measurement implementation. Please register the AppMeasurementService service in the app manifest");
                return;
            }
            Intent intent = new Intent("com.google.android.gms.measurement.START");
            Context context = appContext.getContext();
            appContext.checkClient();
            intent.setComponent(new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"));
            connectionListener.connectLocal(intent);
        }
    }

    @WorkerThread
    public final void enqueueRunnable(Runnable runnable) throws IllegalStateException {
        checkOnWorkerThread();
        // When connected, the task runs at once on this thread. Otherwise it is queued, the idle
        // timer is scheduled for 60000 ms and a bind is started.
        if (isConnected()) {
            runnable.run();
            return;
        }
        int size = pendingTasks.size();
        appContext.getConfig();
        // With 1000 tasks already queued, a new one is logged and dropped.
        if (((long) size) >= 1000) {
            appContext.getLog().error().log("Discarding data. Max runnable queue size reached");
            return;
        }
        pendingTasks.add(runnable);
        idleTimer.schedule(60000);
        bindToService();
    }

    public final boolean checkUploadPermission() {
        appContext.checkClient();
        return true;
    }

    @WorkerThread
    public final void resetAnalyticsData() {
        checkOnWorkerThread();
        ensureInitialized();
        zzp appInfo = getAppInfo(true);
        appContext.getLocalStore().resetLocalData();
        enqueueRunnable(new ResetAnalyticsDataTask(this, appInfo));
    }

    @WorkerThread
    public final void getConditionalUserProperties(ResultCallback callback, String str, String str2) {
        checkOnWorkerThread();
        ensureInitialized();
        zzp appInfo = getAppInfo(false);
        enqueueRunnable(new FetchConditionalPropertiesTask(this, str, str2, appInfo, callback));
    }

    @WorkerThread
    public final void getUserProperties(ResultCallback callback) {
        checkOnWorkerThread();
        ensureInitialized();
        zzp appInfo = getAppInfo(false);
        enqueueRunnable(new GetUserPropertiesTask(this, appInfo, callback));
    }

    @WorkerThread
    public final void unbindFromService() {
        checkOnWorkerThread();
        ensureInitialized();
        connectionListener.disconnect();
        // Unbinding a connection that was never bound or is already released throws. That is
        // ignored so that service is still cleared below.
        try {
            ServiceConnectionTracker.getInstance().unbindService(appContext.getContext(), connectionListener);
        } catch (IllegalStateException | IllegalArgumentException e) {
        }
        service = null;
    }

    @WorkerThread
    public final void getAppInstanceId(AtomicReference atomicReference) {
        checkOnWorkerThread();
        ensureInitialized();
        zzp appInfo = getAppInfo(false);
        enqueueRunnable(new GetAppInstanceIdTask(this, atomicReference, appInfo));
    }

    @WorkerThread
    public final void getConditionalUserPropertiesRef(AtomicReference atomicReference, String str, String str2, String str3) {
        checkOnWorkerThread();
        ensureInitialized();
        zzp appInfo = getAppInfo(false);
        enqueueRunnable(new GetConditionalPropertiesRefTask(this, atomicReference, null, str2, str3, appInfo));
    }

    @WorkerThread
    public final void getFilteredUserProperties(ResultCallback callback, String str, String str2, boolean z) {
        checkOnWorkerThread();
        ensureInitialized();
        zzp appInfo = getAppInfo(false);
        enqueueRunnable(new GetFilteredUserPropertiesTask(this, str, str2, appInfo, z, callback));
    }

    @WorkerThread
    public final void getFilteredUserPropertiesRef(AtomicReference atomicReference, String str, String str2, String str3, boolean z) {
        checkOnWorkerThread();
        ensureInitialized();
        zzp appInfo = getAppInfo(false);
        enqueueRunnable(new GetFilteredUserPropertiesRefTask(this, atomicReference, null, str2, str3, appInfo, z));
    }

    @WorkerThread
    public final void getSessionIdRef(AtomicReference atomicReference, boolean z) {
        checkOnWorkerThread();
        ensureInitialized();
        zzp appInfo = getAppInfo(false);
        enqueueRunnable(new GetSessionIdRefTask(this, atomicReference, appInfo, z));
    }

    public static ConnectionListener getConnectionListener(MeasurementServiceManager manager) {
        return manager.connectionListener;
    }

    public static IMeasurementService getService(MeasurementServiceManager manager) {
        return manager.service;
    }

    public static void clearService(MeasurementServiceManager manager, IMeasurementService measurementService) {
        manager.service = null;
    }

    public static void callDrainTaskQueue(MeasurementServiceManager manager) {
        manager.drainTaskQueue();
    }

    public static void callScheduleUpload(MeasurementServiceManager manager) {
        manager.scheduleUpload();
    }

    public final Boolean getUseService() {
        return useService;
    }
}
