/*
 * Keeps the connection to a measurement service and routes data calls through it. Most public
 * methods first check that they run on the worker thread after initialization, often write to or
 * clear the local store, build app metadata with getAppInfo, and wrap the service call in a
 * Runnable handed to enqueueRunnable. That method runs the Runnable at once while a service is
 * held. Otherwise it keeps the Runnable in pendingTasks, arms the idle timer and calls
 * bindToService, which binds the remote service when shouldUseService allows it and an in-app
 * service otherwise. onServiceConnected stores the service, re-arms the upload timer and runs the
 * queued work, and the static helpers give task classes the same access to the service.
 */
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
import com.google.android.gms.measurement.internal.ConditionalUserPropertyParcel;
import com.google.android.gms.measurement.internal.EventParcel;
import com.google.android.gms.measurement.internal.UserAttributeParcel;
import com.google.android.gms.measurement.internal.AppMetadataParcel;
import androidx.annotation.VisibleForTesting;
import com.google.android.gms.common.stats.ConnectionTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@VisibleForTesting
public final class MeasurementServiceManager extends BaseInitializer {

    /**
     * Listener created with this manager: it starts remote or local binding, is told to
     * disconnect, and is the handle passed to ConnectionTracker when unbinding.
     */
    public final MeasurementServiceConnection connectionListener;
    /**
     * Connected service; isConnected reports a connection exactly when this is non-null. Here it
     * is set only by onServiceConnected and cleared by onServiceDisconnected, unbindFromService
     * and clearService.
     */
    @VisibleForTesting
    public IMeasurementService service;
    /**
     * Runnables waiting for a connection, in arrival order; enqueueRunnable adds only while it
     * holds fewer than 1000, and drainTaskQueue runs and then clears it.
     */
    public final List pendingTasks = new ArrayList<>();
    /**
     * Re-armed by scheduleUpload with the SERVICE_CLIENT_IDLE_DISCONNECT_MILLIS delay each time
     * the service has been used.
     */
    public final DelayedTimer scheduledUpload;
    /**
     * Armed for 60000 ms whenever a task is queued while disconnected, and cancelled once
     * drainTaskQueue has emptied the queue.
     */
    public final DelayedTimer idleTimer;
    /**
     * Throttle on the host clock, stamped by each scheduleUpload call.
     */
    public final HourlyThrottle rateLimiter;
    /**
     * Cached answer of shouldUseService: null until the first call computes it, then reused, since
     * nothing here resets it; it is volatile so that getUseService can read it from other threads.
     */
    public volatile Boolean useService;

    /**
     * The timers and the connection listener receive this manager before the constructor has
     * finished; the throttle uses the host's clock.
     */
    public MeasurementServiceManager(AppContext AppContext) {
        super(AppContext);
        rateLimiter = new HourlyThrottle(AppContext.getClock());
        connectionListener = new MeasurementServiceConnection(this);
        scheduledUpload = new ScheduledUploadTimer(this, AppContext);
        idleTimer = new IdleTimerTask(this, AppContext);
    }

    /**
     * Acts only when a service is held: it drops the service, logs and binds again at once. If the
     * field is already null (unbindFromService and clearService null it), no rebind happens.
     */
    public static void onServiceDisconnected(MeasurementServiceManager manager, ComponentName name) {
        manager.checkOnWorkerThread();
        if (manager.service != null) {
            manager.service = null;
            manager.host.getLogger().verbose().log("Disconnected from device MeasurementService", name);
            manager.checkOnWorkerThread();
            manager.bindToService();
        }
    }

    @Override
    public final boolean isPrepared() {
        return false;
    }

    /**
     * The event is written to the local store before anything is sent; the store's return value
     * goes to the task as its flag, and the metadata is built with the pair value included.
     */
    @WorkerThread
    public final void queueEvent(EventParcel event, String packageName) {
        Preconditions.checkNotNull(event);
        checkOnWorkerThread();
        ensureInitialized();
        checkUploadPermission();
        boolean shouldBypass = host.getLocalStore().storeEvent(event);
        AppMetadataParcel appInfo = getAppInfo(true);
        QueueEventRunnable queueEventRunnable = new QueueEventRunnable(this, true, appInfo, shouldBypass, event, packageName);
        enqueueRunnable(queueEventRunnable);
    }

    @WorkerThread
    public final void bundleEvent(ResultCallback callback, EventParcel event, String packageName) {
        checkOnWorkerThread();
        ensureInitialized();
        // Any availability status other than 0 answers the callback at once with an empty byte
        // array and queues nothing.
        if (host.getScreenUtils().checkServiceAvailability(12451000) != 0) {
            host.getLogger().warning().log("Not bundling data. Service unavailable or out of date");
            host.getScreenUtils().deliverBytes(callback, new byte[0]);
            return;
        }
        enqueueRunnable(new EventUploadTask(this, event, packageName, callback));
    }

    @WorkerThread
    @VisibleForTesting
    public final void drainParcelQueue(IMeasurementService measurementService, AbstractSafeParcelable parcel, AppMetadataParcel appInfo) {
        checkOnWorkerThread();
        ensureInitialized();
        checkUploadPermission();
        host.getConfig();
        // keep reading while full batches of 100 come back
        int count = 100;
        // At most 1001 rounds. If readQueued returns 100, 100 and then 40 items, three rounds run:
        // the third has count 40, appends the parcel and ends the loop. A null or empty read gives
        // count 0, which also appends the parcel and stops. If all 1001 rounds return full
        // batches, the parcel is never appended.
        for (int i = 0; i < 1001 && count == 100; i++) {
            List list = new ArrayList<>();
            List queued = host.getLocalStore().readQueued(100);
            if (queued != null) {
                list.addAll(queued);
                count = queued.size();
            } else {
                count = 0;
            }
            // The caller's parcel goes after the stored items, so it is sent last, and only in the
            // round whose short batch ends the loop.
            if (parcel != null && count < 100) {
                list.add(parcel);
            }
            int size = list.size();
            for (int i3 = 0; i3 < size; i3++) {
                // Each item is routed by its runtime type. A RemoteException is logged and the
                // next item is still sent; items of any other type are logged and dropped.
                AbstractSafeParcelable safeParcelable = (AbstractSafeParcelable) list.get(i3);
                if (safeParcelable instanceof EventParcel) {
                    try {
                        measurementService.logEvent((EventParcel) safeParcelable, appInfo);
                    } catch (RemoteException e) {
                        host.getLogger().error().log("Failed to send event to the service", e);
                    }
                } else if (safeParcelable instanceof UserAttributeParcel) {
                    try {
                        measurementService.setUserProperty((UserAttributeParcel) safeParcelable, appInfo);
                    } catch (RemoteException e2) {
                        host.getLogger().error().log("Failed to send user property to the service", e2);
                    }
                } else if (safeParcelable instanceof ConditionalUserPropertyParcel) {
                    try {
                        measurementService.insertConditionalUserProperty((ConditionalUserPropertyParcel) safeParcelable, appInfo);
                    } catch (RemoteException e3) {
                        host.getLogger().error().log("Failed to send conditional user property to the service", e3);
                    }
                } else {
                    host.getLogger().error().log("Discarding data. Unrecognized parcel type.");
                }
            }
        }
    }

    @WorkerThread
    public final void clearStoredData() {
        checkOnWorkerThread();
        ensureInitialized();
        AppMetadataParcel appInfo = getAppInfo(false);
        checkUploadPermission();
        // The local store is cleared at once, whether or not a service is connected; only the
        // service-side clearing waits in the queue, with metadata built without the pair value.
        host.getLocalStore().clearLocalData();
        enqueueRunnable(new ClearStoredDataTask(this, appInfo));
    }

    @WorkerThread
    public final void queueConditionalProperty(ConditionalUserPropertyParcel conditionalProperty) {
        Preconditions.checkNotNull(conditionalProperty);
        checkOnWorkerThread();
        ensureInitialized();
        host.checkClient();
        // Stored locally first; the task receives both a copy made with the copy constructor and
        // the original parcel, plus the store's result as its flag.
        boolean shouldBypass = host.getLocalStore().storeConditionalProperty(conditionalProperty);
        ConditionalUserPropertyParcel copy = new ConditionalUserPropertyParcel(conditionalProperty);
        AppMetadataParcel appInfo = getAppInfo(true);
        QueueConditionalPropertyTask task = new QueueConditionalPropertyTask(this, true, appInfo, shouldBypass, copy, conditionalProperty);
        enqueueRunnable(task);
    }

    @WorkerThread
    @VisibleForTesting
    public final void onServiceConnected(IMeasurementService measurementService) {
        checkOnWorkerThread();
        Preconditions.checkNotNull(measurementService);
        // The service is stored before the queue is drained because queued tasks read it when they
        // run, directly or through getService, and log an error and drop their work while it is
        // null.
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
        // With bypass set, local data is cleared first. The task is queued only when the version
        // check passes; otherwise nothing is sent.
        if (bypass) {
            checkUploadPermission();
            host.getLocalStore().clearLocalData();
        }
        if (isServiceVersionCompatible()) {
            AppMetadataParcel appInfo = getAppInfo(false);
            enqueueRunnable(new UpdateUploadStateTask(this, appInfo));
        }
    }

    @WorkerThread
    public final void sendBundle(Bundle bundle) {
        checkOnWorkerThread();
        ensureInitialized();
        AppMetadataParcel appInfo = getAppInfo(false);
        enqueueRunnable(new SendBundleTask(this, appInfo, bundle));
    }

    @WorkerThread
    public final void sendPendingUploads() {
        checkOnWorkerThread();
        ensureInitialized();
        AppMetadataParcel appInfo = getAppInfo(true);
        enqueueRunnable(new SendPendingUploadsTask(this, appInfo));
    }

    @WorkerThread
    public final boolean isConnected() {
        checkOnWorkerThread();
        ensureInitialized();
        return service != null;
    }

    @WorkerThread
    public final void queueUserProperty(UserAttributeParcel property) {
        checkOnWorkerThread();
        ensureInitialized();
        checkUploadPermission();
        // Same pattern as queueEvent: store locally, pass the store's result as the task flag, and
        // build metadata with the pair value.
        boolean shouldBypass = host.getLocalStore().storeUserProperty(property);
        AppMetadataParcel appInfo = getAppInfo(true);
        UserPropertyRunnable task = new UserPropertyRunnable(this, appInfo, shouldBypass, property);
        enqueueRunnable(task);
    }

    @WorkerThread
    public final boolean isServiceVersionCompatible() {
        checkOnWorkerThread();
        ensureInitialized();
        // Only the remote path is version-checked, against the
        // SERVICE_STORAGE_CONSENT_SUPPORT_VERSION flag value; when shouldUseService is false, the
        // answer is true.
        if (shouldUseService()) {
            return host.getScreenUtils().getServiceVersion() >= ((Integer) FlagDefinitions.SERVICE_STORAGE_CONSENT_SUPPORT_VERSION.resolve(null)).intValue();
        }
        return true;
    }

    @WorkerThread
    public final AppMetadataParcel getAppInfo(boolean bypass) {
        String joined;
        host.checkClient();
        ParamsFactory paramsFactory = host.getParamsFactory();
        String pairValue = null;
        // A pair value is attached only when bypass is set, a provider exists and the provider
        // returns a real pair (not null and not NO_PAIR). It is written second first, so first
        // "abc" and second 7 yield "7:abc"; in every other case buildAppInfo gets null. The
        // StringBuilder size only presizes the buffer.
        if (bypass) {
                        if (host.getPrefs().pairProvider != null) {
                Pair pair = host.getPrefs().pairProvider.getPair();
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
        // Computed once; later calls return the cached Boolean without reading preferences or
        // checking the service.
        if (useService == null) {
            checkOnWorkerThread();
            ensureInitialized();
            PrefsHolder prefsHolder = host.getPrefs();
            prefsHolder.checkOnWorkerThread();
            // The stored "use_service" flag has three states: absent gives null, otherwise its
            // stored true or false.
            boolean contains = prefsHolder.getSharedPreferences().contains("use_service");
            Boolean bool = null;
            if (contains) {
                bool = Boolean.valueOf(prefsHolder.getSharedPreferences().getBoolean("use_service", false));
            }
            boolean available = false;
            // first whether the new value gets stored, then the value itself
            boolean result = true;
            // A stored true is taken as is: the block is skipped, result stays true and the
            // service is used without an availability check. An absent or false flag leads to a
            // fresh check.
            if (bool == null || !bool.booleanValue()) {
                host.checkClient();
                // App mode 1 counts as available without asking for the service status.
                if (host.getParamsFactory().getAppMode() != 1) {
                    host.getLogger().verbose().log("Checking service availability");
                    int status = host.getScreenUtils().checkServiceAvailability(12451000);
                    switch (status) {
                        case 0:
                            host.getLogger().verbose().log("Service available");
                            available = true;
                            break;
                        case 1:
                            host.getLogger().verbose().log("Service missing");
                            break;
                        case 2:
                            host.getLogger().info().log("Service container out of date");
                            // Status 2 with a service version at or above 17443: with no stored
                            // flag, the service is used this time but nothing is written because
                            // result ends false, so a later fresh computation checks again; with a
                            // stored false, it stays unused. Below that version, it is unavailable
                            // and false is stored.
                            if (host.getScreenUtils().getServiceVersion() >= 17443) {
                                if (bool != null) {
                                    result = false;
                                }
                                available = result;
                                result = false;
                            }
                            break;
                        // Disabled (3), invalid (9) and unexpected statuses give false without
                        // storing it. Missing (1) gives false and stores it, and updating (18)
                        // counts as available.
                        case 3:
                            host.getLogger().warning().log("Service disabled");
                            result = false;
                            break;
                        case 9:
                            host.getLogger().warning().log("Service invalid");
                            result = false;
                            break;
                        case 18:
                            host.getLogger().warning().log("Service updating");
                            available = true;
                            break;
                        default:
                            host.getLogger().warning().log("Unexpected service status", Integer.valueOf(status));
                            result = false;
                            break;
                    }
                } else {
                    available = true;
                }
                // On the package side, an unavailable service is logged as an error and nothing is
                // stored; otherwise the decision is written only while result is still true. For
                // example, off the package side, status 1 stores false and status 0 stores true.
                if (!available && host.getConfig().isPackageSide()) {
                    host.getLogger().error().log("No way to upload. Consider using the full version of Analytics");
                } else if (result) {
                    PrefsHolder prefs = host.getPrefs();
                    prefs.checkOnWorkerThread();
                    SharedPreferences.Editor edit = prefs.getSharedPreferences().edit();
                    edit.putBoolean("use_service", available);
                    edit.apply();
                }
                // From here on, result holds the decision itself, and that is what gets cached.
                result = available;
            }
            useService = result;
        }
        return useService.booleanValue();
    }

    @WorkerThread
    public final void drainTaskQueue() {
        checkOnWorkerThread();
        host.getLogger().verbose().log("Processing queued up service tasks", Integer.valueOf(pendingTasks.size()));
        // Tasks run in queue order, and a RuntimeException from one is logged while the rest still
        // run. The list is cleared only after all of them have run, then the idle timer is
        // cancelled.
        for (Runnable runnable : (List<Runnable>) pendingTasks) {
            try {
                runnable.run();
            } catch (RuntimeException e) {
                host.getLogger().error().log("Task exception while flushing queue", e);
            }
        }
        pendingTasks.clear();
        idleTimer.cancel();
    }

    @WorkerThread
    public final void scheduleUpload() {
        checkOnWorkerThread();
        // Each call stamps the throttle and re-arms the upload timer. The helpers here call it
        // after each successful service call, so the delay counts from the latest use.
        rateLimiter.markNow();
        DelayedTimer timer = scheduledUpload;
        host.getConfig();
        timer.schedule(((Long) FlagDefinitions.SERVICE_CLIENT_IDLE_DISCONNECT_MILLIS.resolve(null)).longValue());
    }

    @WorkerThread
    public final void bindToService() {
        checkOnWorkerThread();
        ensureInitialized();
        if (isConnected()) {
            return;
        }
        // Remote binding is used when shouldUseService allows it. Otherwise, unless on the package
        // side, the app's manifest must declare the service class, which is checked through the
        // package manager; with no match, an error is logged and queued tasks stay queued. On the
        // package side without the remote service, nothing is bound.
        if (shouldUseService()) {
            connectionListener.connectRemote();
            return;
        } else if (!host.getConfig().isPackageSide()) {
            host.checkClient();
            List<ResolveInfo> queryIntentServices = host.getContext().getPackageManager().queryIntentServices(new Intent().setClassName(host.getContext(), "com.google.android.gms.measurement.AppMeasurementService"), 65536);
            if (queryIntentServices == null || queryIntentServices.size() <= 0) {
                host.getLogger().error().log("Unable to use remote or local measurement implementation. Please register the AppMeasurementService service in the app manifest");
                return;
            }
            Intent intent = new Intent("com.google.android.gms.measurement.START");
            Context context = host.getContext();
            host.checkClient();
            intent.setComponent(new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"));
            connectionListener.connectLocal(intent);
        }
    }

    @WorkerThread
    public final void enqueueRunnable(Runnable runnable) throws IllegalStateException {
        checkOnWorkerThread();
        // While connected, the runnable runs synchronously on the calling thread, so its effects
        // are done when this returns.
        if (isConnected()) {
            runnable.run();
            return;
        }
        int size = pendingTasks.size();
        host.getConfig();
        // The cap is checked before adding: with 999 queued the next task is added, and with 1000
        // it is logged and dropped. Each accepted task re-arms the 60000 ms idle timer and calls
        // bindToService again.
        if (((long) size) >= 1000) {
            host.getLogger().error().log("Discarding data. Max runnable queue size reached");
            return;
        }
        pendingTasks.add(runnable);
        idleTimer.schedule(60000);
        bindToService();
    }

    /**
     * Methods here call it only for host.checkClient; its result is constant, and none of them
     * reads it.
     */
    public final boolean checkUploadPermission() {
        host.checkClient();
        return true;
    }

    @WorkerThread
    public final void resetAnalyticsData() {
        checkOnWorkerThread();
        ensureInitialized();
        AppMetadataParcel appInfo = getAppInfo(true);
        // The local reset happens immediately; the queued task carries metadata built with the
        // pair value.
        host.getLocalStore().resetLocalData();
        enqueueRunnable(new ResetAnalyticsDataTask(this, appInfo));
    }

    @WorkerThread
    public final void getConditionalUserProperties(ResultCallback callback, String str, String str2) {
        checkOnWorkerThread();
        ensureInitialized();
        AppMetadataParcel appInfo = getAppInfo(false);
        enqueueRunnable(new FetchConditionalPropertiesTask(this, str, str2, appInfo, callback));
    }

    @WorkerThread
    public final void getUserProperties(ResultCallback callback) {
        checkOnWorkerThread();
        ensureInitialized();
        AppMetadataParcel appInfo = getAppInfo(false);
        enqueueRunnable(new GetUserPropertiesTask(this, appInfo, callback));
    }

    @WorkerThread
    public final void unbindFromService() {
        checkOnWorkerThread();
        ensureInitialized();
        // The listener is told to disconnect before ConnectionTracker unbinds it. An
        // IllegalStateException or IllegalArgumentException from unbinding is ignored, and the
        // service is cleared in any case, so later calls queue again and bind anew.
        connectionListener.disconnect();
        try {
            ConnectionTracker.getInstance().unbindService(host.getContext(), connectionListener);
        } catch (IllegalStateException | IllegalArgumentException e) {
        }
        service = null;
    }

    @WorkerThread
    public final void getAppInstanceId(AtomicReference atomicReference) {
        checkOnWorkerThread();
        ensureInitialized();
        AppMetadataParcel appInfo = getAppInfo(false);
        enqueueRunnable(new GetAppInstanceIdTask(this, atomicReference, appInfo));
    }

    /** Asks the service for the app instance id, keeps it and hands it to the callback ("r"). */
    @WorkerThread
    public final void registerListener(ResultCallback callback) {
        checkOnWorkerThread();
        ensureInitialized();
        AppMetadataParcel appInfo = getAppInfo(false);
        // The lambda runs now if connected, or later from drainTaskQueue; it reads the service
        // field when it runs, not when it was queued.
        enqueueRunnable(() -> {
            String appInstanceId = null;
            try {
                IMeasurementService connected = service;
                if (connected == null) {
                    host.getLogger().error().log("Failed to get app instance id; not connected to service");
                    return;
                }
                appInstanceId = connected.getAppInstanceId(appInfo);
                // A null id is not saved to the preferences.
                if (appInstanceId != null) {
                    host.getPrefs().appInstanceId.set(appInstanceId);
                }
                // The upload timer is re-armed only after a successful call.
                scheduleUpload();
            } catch (RemoteException e) {
                host.getLogger().error().log("Failed to get app instance id", e);
            } finally {
                // The finally block runs on every path, including the early return when not
                // connected and a RemoteException, so the callback gets a Bundle each time; its
                // "r" value is null in those cases.
                Bundle result = new Bundle();
                result.putString("r", appInstanceId);
                host.getScreenUtils().deliverBundle(callback, result);
            }
        });
    }

    @WorkerThread
    public final void getConditionalUserPropertiesRef(AtomicReference atomicReference, String str, String str2, String str3) {
        checkOnWorkerThread();
        ensureInitialized();
        AppMetadataParcel appInfo = getAppInfo(false);
        enqueueRunnable(new GetConditionalPropertiesRefTask(this, atomicReference, null, str2, str3, appInfo));
    }

    @WorkerThread
    public final void getFilteredUserProperties(ResultCallback callback, String str, String str2, boolean z) {
        checkOnWorkerThread();
        ensureInitialized();
        AppMetadataParcel appInfo = getAppInfo(false);
        enqueueRunnable(new GetFilteredUserPropertiesTask(this, str, str2, appInfo, z, callback));
    }

    @WorkerThread
    public final void getFilteredUserPropertiesRef(AtomicReference atomicReference, String str, String str2, String str3, boolean z) {
        checkOnWorkerThread();
        ensureInitialized();
        AppMetadataParcel appInfo = getAppInfo(false);
        enqueueRunnable(new GetFilteredUserPropertiesRefTask(this, atomicReference, null, str2, str3, appInfo, z));
    }

    @WorkerThread
    public final void getSessionIdRef(AtomicReference atomicReference, boolean z) {
        checkOnWorkerThread();
        ensureInitialized();
        AppMetadataParcel appInfo = getAppInfo(false);
        enqueueRunnable(new GetSessionIdRefTask(this, atomicReference, appInfo, z));
    }

    public static MeasurementServiceConnection getMeasurementServiceConnection(MeasurementServiceManager manager) {
        return manager.connectionListener;
    }

    public static IMeasurementService getService(MeasurementServiceManager manager) {
        return manager.service;
    }

    /**
     * The second argument is not compared with the held service; the field is cleared
     * unconditionally.
     */
    public static void clearService(MeasurementServiceManager manager, IMeasurementService measurementService) {
        manager.service = null;
    }

    public static void callDrainTaskQueue(MeasurementServiceManager manager) {
        manager.drainTaskQueue();
    }

    public static void callScheduleUpload(MeasurementServiceManager manager) {
        manager.scheduleUpload();
    }

    /** A question to the connected service. */
    public interface ServiceQuery {
        Object ask(IMeasurementService service) throws RemoteException;
    }

    /** Sets the reference to the connected service's answer (left as is without a service) and wakes its waiter. */
    public static void answerFromService(MeasurementServiceManager manager, AtomicReference reference, String what, ServiceQuery query) {
        // Holding the reference's monitor is what allows notify below, which would otherwise throw
        // IllegalMonitorStateException; a waiter that synchronizes on the same object and calls
        // wait() is woken here.
        synchronized (reference) {
            try {
                IMeasurementService service = getService(manager);
                if (service == null) {
                    manager.host.getLogger().error().log("Failed to get " + what + "; not connected to service");
                    return;
                }
                // Only a successful answer sets the reference and re-arms the upload timer.
                reference.set(query.ask(service));
                callScheduleUpload(manager);
            } catch (RemoteException e) {
                manager.host.getLogger().error().log("Failed to get " + what + "; remote exception", e);
            } finally {
                // Runs on every path, including the not-connected return, so a waiter wakes even
                // when the reference was not set.
                reference.notify();
            }
        }
    }

    /** A call of the connected service. */
    public interface ServiceCall {
        void send(IMeasurementService service) throws RemoteException;
    }

    /** Makes the call on the connected service (its data is discarded without one), then schedules the upload. */
    public static void sendToService(MeasurementServiceManager manager, String failure, ServiceCall call) {
        // Without a service, the failure text is logged with a "Discarding data." prefix and no
        // upload is scheduled. A RemoteException is logged, but the upload timer is still
        // re-armed.
        IMeasurementService service = getService(manager);
        if (service == null) {
            manager.host.getLogger().error().log("Discarding data. " + failure);
            return;
        }
        try {
            call.send(service);
        } catch (RemoteException e) {
            manager.host.getLogger().error().log(failure, e);
        }
        callScheduleUpload(manager);
    }

    public final Boolean getUseService() {
        // Returns the cache without computing it, so the value is null until shouldUseService has
        // run once.
        return useService;
    }
}
