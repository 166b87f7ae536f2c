/*
 * Implements the measurement bridge as a Binder that hands each call to a single AppContext hub,
 * created once in initialize. Calls made before initialize fail through hub(), except
 * logHealthData, which drops its message. Replies go back as a Bundle with the value under "r",
 * through the hub's ScreenUtils.deliverBundle. Work that reads stored state is posted to the hub's
 * backend rather than run inline. Registered listeners are kept in the listeners map by id, so
 * unregistering finds the same forwarder that was registered.
 */
package com.google.android.gms.measurement.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import app.measurement.ActivityLifecycleListener;
import app.measure.DirectMeasurementAdapter;
import app.measurement.AppContext;
import app.measurement.EventForwarder;
import app.measurement.RegisterListenerTask;
import app.measurement.ScreenUtils;
import app.measurement.UploadEventTask;
import app.measurement.bridge.EventListener;
import app.measurement.bridge.IAppMeasurementDynamiteService;
import app.measurement.bridge.ResultCallback;
import com.google.android.gms.internal.measurement.InitializationParams;

import dynamic.wrapper.ObjectWrapper;
import dynamic.wrapper.ObjectWrapper2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The measurement module's service in this process, as the client (bridge) loads it through the
 * dynamite module: each call goes to the measurement hub (AppContext) that initialize creates.
 */
public final class AppMeasurementDynamiteService extends Binder implements IAppMeasurementDynamiteService {
    /** The hub; null until initialize. */
    public volatile AppContext hub;
    /** The forwarders of the registered event listeners, by the listener's id. */
    public final Map<Integer, EventForwarder> listeners = new ConcurrentHashMap<>();

    public AppMeasurementDynamiteService() {
        // attachInterface ties this object to DESCRIPTOR, so a queryLocalInterface for that
        // descriptor in this process returns this instance itself rather than a proxy.
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        // The service extends Binder, so it is its own binder.
        return this;
    }

    /**
     * Every forwarding method goes through this accessor, so any call made while hub is still null
     * throws IllegalStateException to the caller.
     */
    public final AppContext hub() {
        if (hub == null) {
            throw new IllegalStateException("Attempting to perform action before initialize.");
        }
        return hub;
    }

    @Override
    public void initialize(ObjectWrapper context, InitializationParams params, long timestamp) {
        // A second initialize only logs a warning and keeps the first hub, so the context, params
        // and timestamp of later calls are dropped.
        if (hub != null) {
            hub.getLogger().warning().log("Attempting to initialize multiple times");
            return;
        }
        Context appContext = ObjectWrapper2.unwrap(context);
        // hub is assigned before the lifecycle listener and the posted task read it; the field is
        // volatile so other binder threads see the new value.
        hub = AppContext.create(appContext, params, timestamp);
        // The lifecycle listener is attached only when the application context is an Application;
        // otherwise no activity callbacks reach the screen tracker.
        if (appContext.getApplicationContext() instanceof Application) {
            ((Application) appContext.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityLifecycleListener(hub.getScreenTracker()));
        }
        // The app's launch goes to the service (first open, update), and its app instance id is fetched.
        hub.getBackend().post(() -> {
            hub.getManager().sendPendingUploads();
            hub.getManager().getAppInstanceId(new AtomicReference());
        });
    }

    @Override
    public void logEvent(String origin, String name, Bundle params, boolean intercept, boolean fromApp, long timestamp) {
        hub().getDataSource().logEventWithFlags(origin, name, params, intercept, fromApp, timestamp);
    }

    /** Logs the event and hands the callback the bytes of the upload batch that carries it. */
    public void logEventAndBundle(String name, Bundle params, String appId, ResultCallback callback) {
        // A null params becomes an empty Bundle and a non-null one is copied, so later changes to
        // the caller's Bundle do not reach the queued event. The time is taken from the hub's
        // clock now, not when the task runs.
        EventParcel event = new EventParcel(name, new EventParams(params == null ? new Bundle() : new Bundle(params)), "app", hub().getClock().now());
        hub().getBackend().post(new UploadEventTask(this, callback, event, appId));
    }

    @Override
    public void setUserProperty(String origin, String name, ObjectWrapper value, boolean fromApp, long timestamp) {
        hub().getDataSource().setUserProperty(origin, name, ObjectWrapper2.unwrap(value), fromApp, timestamp);
    }

    @Override
    public void getUserProperties(String origin, String prefix, boolean includeInternal, ResultCallback callback) {
        // The hub is read once on the calling thread, so a missing hub throws to the caller and
        // the posted lambda uses that same instance. getConditionalUserProperties and
        // getCachedAppInstanceId do the same.
        AppContext hub = hub();
        hub.getBackend().post(() -> hub.getManager().getFilteredUserProperties(callback, origin, prefix, includeInternal));
    }

    @Override
    public void getMaxUserProperties(String origin, ResultCallback callback) {
        Bundle result = new Bundle();
        // The limit is the fixed 25 under "r"; the hub is not asked for it.
        result.putInt("r", 25);
        hub().getScreenUtils().deliverBundle(callback, result);
    }

    @Override
    public void setConditionalUserProperty(Bundle property, long timestamp) {
        hub().getDataSource().setConditionalUserProperty(property, timestamp);
    }

    @Override
    public void clearConditionalUserProperty(String name, String origin, Bundle params) {
        hub().getDataSource().clearConditionalUserProperty(name, origin, params);
    }

    @Override
    public void getConditionalUserProperties(String origin, String prefix, ResultCallback callback) {
        AppContext hub = hub();
        hub.getBackend().post(() -> hub.getManager().getConditionalUserProperties(callback, origin, prefix));
    }

    /** No action is served; the callback gets no result. */
    @Override
    public void performAction(Bundle params, ResultCallback callback, long timestamp) {
        hub().getScreenUtils().deliverBundle(callback, null);
    }

    @Override
    public void beginAdUnitExposure(String adUnitId, long elapsedRealtime) {
        hub().getTracker().begin(adUnitId, elapsedRealtime);
    }

    @Override
    public void endAdUnitExposure(String adUnitId, long elapsedRealtime) {
        hub().getTracker().end(adUnitId, elapsedRealtime);
    }

    @Override
    public void generateEventId(ResultCallback callback) {
        Bundle result = new Bundle();
        // The id is the hub time source's current value, so two calls that read the same time get
        // the same id.
        result.putLong("r", hub().getTimeSource().nowMillis());
        hub().getScreenUtils().deliverBundle(callback, result);
    }

    /** A test flag, read through the hub's direct adapter. */
    @Override
    public void getTestFlag(ResultCallback callback, int type) {
        Bundle result = new Bundle();
        // A new adapter is built on every call and the flag is looked up by the type index;
        // ScreenUtils.putValue chooses how the value is stored under "r".
        ScreenUtils.putValue(result, "r", new DirectMeasurementAdapter(hub()).getPropertyByIndex(type));
        hub().getScreenUtils().deliverBundle(callback, result);
    }

    /** The cached app instance id; when there is none yet it is fetched and then handed over. */
    @Override
    public void getCachedAppInstanceId(ResultCallback callback) {
        AppContext hub = hub();
        hub.getBackend().post(() -> {
            // A null means no id has been stored yet. RegisterListenerTask then runs inline on the
            // backend and takes over replying to the callback.
            String cached = hub.getPrefs().appInstanceId.get();
            if (cached == null) {
                new RegisterListenerTask(this, callback).run();
            } else {
                deliver(callback, cached);
            }
        });
    }

    /**
     * Shared reply helper: puts the string, which may be null, under "r" and hands it to the
     * callback. Used by getCachedAppInstanceId and the getters below.
     */
    public final void deliver(ResultCallback callback, String value) {
        Bundle result = new Bundle();
        result.putString("r", value);
        hub().getScreenUtils().deliverBundle(callback, result);
    }

    @Override
    public void getGmpAppId(ResultCallback callback) {
        deliver(callback, hub().getDataSource().getAppId());
    }

    @Override
    public void getCurrentScreenName(ResultCallback callback) {
        deliver(callback, hub().getDataSource().getCurrentScreenName());
    }

    @Override
    public void getCurrentScreenClass(ResultCallback callback) {
        deliver(callback, hub().getDataSource().getCurrentScreenClass());
    }

    @Override
    public void setCurrentScreen(ObjectWrapper activity, String screenName, String screenClass, long timestamp) {
        Activity screenActivity = ObjectWrapper2.unwrap(activity);
        hub().getScreenTracker().setCurrentScreen(screenActivity, screenName, screenClass);
    }

    @Override
    public void setMeasurementEnabled(boolean enabled, long timestamp) {
        hub().getDataSource().setMeasurementEnabled(enabled);
    }

    @Override
    public void clearMeasurementEnabled(long timestamp) {
        // Passes null rather than true or false, so the data source is left with no explicit
        // value.
        hub().getDataSource().setMeasurementEnabled(null);
    }

    /** Data collection by default: the same switch as measurement, kept until the app changes it. */
    @Override
    public void setDataCollectionEnabled(boolean enabled) {
        hub().getDataSource().setMeasurementEnabled(enabled);
    }

    @Override
    public void setDefaultEventParameters(Bundle params) {
        hub().getDataSource().setDefaultEventParameters(params);
    }

    @Override
    public void setEventInterceptor(EventListener interceptor) {
        // A new forwarder is built on every call and only its onEvent is registered. It is not
        // kept in listeners, so unregisterOnMeasurementEventListener cannot remove it.
        EventForwarder forwarder = new EventForwarder(this, interceptor);
        hub().getDataSource().registerListener(forwarder::onEvent);
    }

    @Override
    public void registerOnMeasurementEventListener(EventListener listener) {
        // computeIfAbsent by id means a second registration with the same id reuses the first
        // forwarder and the first listener object. Unregistering by that id therefore removes the
        // forwarder the data source actually holds.
        EventForwarder forwarder = listeners.computeIfAbsent(listener.id(), id -> new EventForwarder(this, listener));
        hub().getDataSource().registerCallback(forwarder);
    }

    @Override
    public void unregisterOnMeasurementEventListener(EventListener listener) {
        // The forwarder is removed from the map first; an unknown or already removed id gets null
        // and nothing is unregistered.
        EventForwarder forwarder = listeners.remove(listener.id());
        if (forwarder != null) {
            hub().getDataSource().unregisterCallback(forwarder);
        }
    }

    /** The app's user id: the _id user property (null removes it). */
    @Override
    public void setUserId(String userId, long timestamp) {
        // Only the empty string is rejected. The value is then set with origin "app" and fromApp
        // true.
        if (userId != null && userId.isEmpty()) {
            hub().getLogger().warning().log("User ID must be non-empty or null");
            return;
        }
        hub().getDataSource().setUserProperty("app", "_id", userId, true, timestamp);
    }

    @Override
    public void setConsentThirdParty(Bundle consent, long timestamp) {
        hub().getDataSource().setConsentThirdParty(consent, timestamp);
    }

    @Override
    public void resetAnalyticsData(long timestamp) {
        hub().getDataSource().resetAnalyticsData(timestamp);
    }

    @Override
    public void setSessionTimeoutDuration(long millis) {
        hub().getDataSource().setSessionTimeout(millis);
    }

    /** The client's own errors, in the hub's log. */
    @Override
    public void logHealthData(int level, String message, ObjectWrapper data, ObjectWrapper throwable, ObjectWrapper extra) {
        Object value = data == null ? null : ObjectWrapper2.unwrap(data);
        // hub is read directly instead of through hub(), so before initialize the message is
        // dropped rather than throwing.
        AppContext appContext = hub;
        if (appContext != null) {
            appContext.getLogger().error().log(message, value);
        }
    }
}
