/*
 * Public calls check their arguments, copy bundles and post tasks to the backend. The
 * @WorkerThread methods then check the host's state and hand events, user properties, conditional
 * properties and consent to the manager. Queries post a task and block the caller on an
 * AtomicReference monitor through askWorker, answer and waitFor; a null result means no answer
 * came in time. interceptor, callbacks, consent and consentTimestamp are read on the caller's
 * thread and written on the worker, hence the volatile fields and the copy-on-write set.
 */
package app.measurement;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;
import androidx.collection.ArrayMap;

import app.common.internal.Preconditions;
import com.google.android.gms.measurement.internal.ConditionalUserPropertyParcel;
import com.google.android.gms.measurement.internal.EventParams;
import com.google.android.gms.measurement.internal.EventParcel;
import com.google.android.gms.measurement.internal.UserAttributeParcel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

/**
 * The app's measurement API inside the hub: events, user properties, conditional user properties,
 * consent and the collection switch. Calls check their arguments on the caller's thread and do
 * their work on the worker thread, where it goes to the measurement service through the manager.
 */
public final class MeasurementDataSource extends BaseInitializer implements EventSink {
    /** Receives the app's events instead of the service, when one is set. */
    public volatile MeasurementListener interceptor;
    /** Told about every event that is logged. */
    public final Set<MeasurementCallback> callbacks = new CopyOnWriteArraySet<>();
    /** The consent that the app set, in memory; null before it set any. */
    public volatile ConsentSettings consent;
    /**
     * Set by updateTimestamp and used by handleConsentChange as the time of the session reset.
     */
    public volatile long consentTimestamp;

    public MeasurementDataSource(AppContext appContext) {
        super(appContext);
    }

    @Override
    public final boolean isPrepared() {
        return false;
    }

    /** The error events that the client raises itself go to the service like any other event. */
    @Override
    public final void onEvent(String appId, String eventName, Bundle params) {
        // The appId is ignored. The event takes the same path as the app's own calls (intercept
        // and fromApp true); only its origin, "auto", differs.
        logEvent("auto", eventName, params);
    }

    public final void logEvent(String origin, String name, Bundle params) {
        // The time is read on the caller's thread before posting, so waiting in the queue does not
        // shift the event time.
        logEventWithFlags(origin, name, params, true, true, host.getClock().now());
    }

    /**
     * Logs an event of the given origin ("app" when null). With intercept, a set interceptor gets
     * the app's own events instead of the service.
     */
    public final void logEventWithFlags(String origin, String name, Bundle params, boolean intercept, boolean fromApp, long timestamp) {
        String eventOrigin = origin == null ? "app" : origin;
        // The copy keeps changes the caller makes to its bundle after returning from reaching the
        // worker.
        Bundle copy = params == null ? new Bundle() : new Bundle(params);
        // With intercept true and an interceptor set, a non-internal name gives notify false,
        // because the interceptor takes the event instead of the callbacks. The interceptor is
        // read again on the worker, so the two reads may differ.
        boolean notify = !intercept || interceptor == null || ScreenUtils.isInternalName(name);
        host.getBackend().post(new BundleEventTask(this, eventOrigin, name, timestamp, copy, intercept, notify, fromApp, null));
    }

    /** An event that the hub raises itself, such as _ab; on the worker thread. */
    @WorkerThread
    public final void logEvent(String origin, String name, long timestamp, Bundle params) {
        // Hub events take the same rule as the app's own calls: interception and name validation
        // apply, and callbacks are told only when no interceptor takes the event.
        logEvent(origin, name, timestamp, params, true, interceptor == null || ScreenUtils.isInternalName(name), true, null);
    }

    /**
     * Sends the event to the service (for the app id given, or the app's own when null), after the
     * interceptor (when asked and set) and the callbacks (when notify is set) had it. Nothing is
     * sent while measurement is disabled; the app's own events must have valid names.
     */
    @WorkerThread
    public final void logEvent(String origin, String name, long timestamp, Bundle params, boolean intercept, boolean notify,
            boolean fromApp, String appId) {
        checkOnWorkerThread();
        // The name must be non-empty before any other check.
        Preconditions.checkNotEmpty(name);
        if (!host.isMeasurementEnabled()) {
            host.getLogger().debug().log("Event not sent since app measurement is disabled");
            return;
        }
        // An invalid app-event name becomes an _err event of origin auto, carrying the error code
        // and the name cut to 40 characters. That _err event is sent with intercept and fromApp
        // false, so it is neither validated again nor intercepted.
        if (fromApp && !ScreenUtils.isInternalName(name) && host.getScreenUtils().checkEventName(name) != 0) {
            Bundle error = new Bundle();
            error.putLong("_err", ScreenUtils.ERROR_INVALID_NAME);
            error.putString("_ev", host.getScreenUtils().ensureLength(name, 40, true));
            logEvent("auto", "_err", timestamp, error, false, true, false, null);
            return;
        }
        // Events handed to the interceptor never reach the callbacks or the manager.
        if (intercept && interceptor != null && !ScreenUtils.isInternalName(name)) {
            host.getLogger().debug().log("Passing event to registered event handler (FE)", name);
            interceptor.onEvent(origin, name, params, timestamp);
            return;
        }
        // Screen parameters are added to the bundle before it is wrapped, so callbacks and the
        // queued event both see them.
        ScreenUtils.applyParams(host.getScreenTracker().getScreen(false), params, false);
        EventParcel event = new EventParcel(name, new EventParams(params), origin, timestamp);
        if (notify) {
            for (MeasurementCallback callback : callbacks) {
                // Each callback gets its own bundle copy, so one callback's changes cannot reach
                // another.
                callback.onEvent(origin, name, new Bundle(params), timestamp);
            }
        }
        host.getManager().queueEvent(event, appId);
    }

    public final void registerListener(MeasurementListener listener) {
        // There is a single interceptor: a new one replaces the old one, and null removes it.
        interceptor = listener;
    }

    public final void registerCallback(MeasurementCallback callback) {
        Preconditions.checkNotNull(callback);
        // The set ignores a duplicate; the only effect is a warning.
        if (!callbacks.add(callback)) {
            host.getLogger().warning().log("OnEventListener already registered");
        }
    }

    public final void unregisterCallback(MeasurementCallback callback) {
        Preconditions.checkNotNull(callback);
        if (!callbacks.remove(callback)) {
            host.getLogger().warning().log("OnEventListener had not been registered");
        }
    }

    /**
     * Sets (value) or removes (null) a user property of the given origin. For the app's own calls a
     * bad name or value raises the _err event instead.
     */
    public final void setUserProperty(String origin, String name, Object value, boolean fromApp, long timestamp) {
        String propertyOrigin = origin == null ? "app" : origin;
        ScreenUtils utils = host.getScreenUtils();
        // Calls not from the app skip the name check, but their value is still checked. A nonzero
        // name status skips the value check and becomes the _err code.
        int status = fromApp ? utils.checkUserPropertyName(name) : 0;
        if (status == 0 && value != null) {
            // A null value means removal, so there is no value to check.
            status = utils.checkUserPropertyValue(name, value);
        }
        if (status != 0) {
            String shortName = utils.ensureLength(name, ScreenUtils.MAX_USER_PROPERTY_NAME_LENGTH, true);
            Bundle error = new Bundle();
            error.putLong("_err", status);
            error.putString("_ev", shortName);
            // The error event bypasses the interceptor and validation and keeps the property
            // call's timestamp; the property itself is not posted.
            logEventWithFlags("auto", "_err", error, false, false, timestamp);
            return;
        }
        // The value is sanitized on the caller's thread; null stays null so the worker removes the
        // property.
        Object stored = value == null ? null : utils.sanitizeValue(name, value);
        host.getBackend().post(new SetUserPropertyTask(this, propertyOrigin, name, stored, timestamp));
    }

    /** Sends the user property to the service; on the worker thread. */
    @WorkerThread
    public final void setUserProperty(String origin, String name, Object value, long timestamp) {
        checkOnWorkerThread();
        // Both origin and name must be non-empty here; the public overload has already replaced a
        // null origin with "app".
        Preconditions.checkNotEmpty(origin);
        Preconditions.checkNotEmpty(name);
        if (!host.isMeasurementEnabled()) {
            host.getLogger().verbose().log("User property not set since app measurement is disabled");
            return;
        }
        host.getManager().queueUserProperty(new UserAttributeParcel(name, timestamp, value, origin));
    }

    /** The app's user properties (of an origin and name prefix), waiting at most five seconds. */
    public final List<UserAttributeParcel> getUserPropertyList(String origin, String prefix, boolean includeInternal) {
        // The manager answers into the reference on the worker. A timeout leaves null, which
        // becomes an empty list.
        List list = (List) askWorker(reference -> () -> host.getManager().getFilteredUserPropertiesRef(reference, null, origin, prefix, includeInternal));
        return list == null ? new ArrayList<>() : list;
    }

    /** All the app's user properties. */
    public final List<UserAttributeParcel> getUserPropertyList(boolean includeInternal) {
        return getUserPropertyList(null, null, includeInternal);
    }

    /** The app's user properties as name to value; those without a value are left out. */
    public final Map<String, Object> getUserProperties(String origin, String prefix, boolean includeInternal) {
        Map<String, Object> properties = new ArrayMap<>();
        for (UserAttributeParcel property : getUserPropertyList(origin, prefix, includeInternal)) {
            // A property without a value is skipped, so a missing name and an unset value look the
            // same to the caller.
            if (property.getValue() != null) {
                properties.put(property.name, property.getValue());
            }
        }
        return properties;
    }

    /** The origin of a user property limit query must be given. */
    public final void checkName(String origin) {
        Preconditions.checkNotEmpty(origin);
    }

    public final void setConditionalUserProperty(Bundle property) {
        setConditionalUserProperty(property, host.getClock().now());
    }

    public final String getStringProperty() {
        // ResultWaiterTask answers into the reference; the result is null if it did not answer
        // within the wait.
        return (String) askWorker(reference -> new ResultWaiterTask(this, reference));
    }

    public final Long getLongProperty() {
        return (Long) readTestFlag(FlagDefinitions.TEST_LONG_FLAG);
    }

    public final Double getDoubleProperty() {
        return (Double) readTestFlag(FlagDefinitions.TEST_DOUBLE_FLAG);
    }

    public final Integer getIntegerProperty() {
        return (Integer) readTestFlag(FlagDefinitions.TEST_INT_FLAG);
    }

    public final Boolean getBooleanProperty() {
        return (Boolean) readTestFlag(FlagDefinitions.TEST_BOOLEAN_FLAG);
    }

    /** A measurement.test flag, resolved on the worker thread (at most five seconds' wait). */
    private Object readTestFlag(Flag flag) {
        // The flag is resolved on the worker thread, and its value is answered into the reference.
        return askWorker(reference -> () -> answer(reference, flag.resolve(null)));
    }

    /** Posts the work, which answers into the reference it is given, and waits for it (at most five seconds). */
    public final Object askWorker(Function<AtomicReference, Runnable> work) {
        AtomicReference reference = new AtomicReference();
        // The lock is taken before posting. The worker's answer needs the same lock, so its notify
        // cannot happen before the caller starts waiting. Without this, the notify would be lost
        // and the caller would wait the full five seconds.
        synchronized (reference) {
            host.getBackend().post(work.apply(reference));
            waitFor(reference);
        }
        // After a timeout, the reference still holds null.
        return reference.get();
    }

    /** Gives the waiter its answer. */
    public static void answer(AtomicReference reference, Object value) {
        synchronized (reference) {
            reference.set(value);
            // notify must run while holding the monitor, which the synchronized block provides.
            reference.notify();
        }
    }

    public final void waitFor(AtomicReference reference) {
        try {
            // wait releases the lock and returns on notify, after 5000 ms, or spuriously; the
            // caller must already hold the monitor. An early return simply yields whatever the
            // reference holds, often null.
            reference.wait(5000L);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so callers further up still see the interrupt.
            Thread.currentThread().interrupt();
            host.getLogger().warning().log("Interrupted waiting for the service", e);
        }
    }

    /**
     * Sets a conditional user property from its bundle: it becomes a user property when its
     * trigger event is logged within the trigger timeout, and lasts for its time to live.
     */
    public final void setConditionalUserProperty(Bundle property, long timestamp) {
        Preconditions.checkNotNull(property);
        String name = property.getString("name");
        Object value = property.get("value");
        // A missing or empty origin becomes "app".
        String origin = TextUtils.isEmpty(property.getString("origin")) ? "app" : property.getString("origin");
        // A bad name, a null value or a bad value is only logged and dropped; unlike
        // setUserProperty, no _err event is raised.
        if (host.getScreenUtils().checkUserPropertyName(name) != 0 || value == null
                || host.getScreenUtils().checkUserPropertyValue(name, value) != 0) {
            host.getLogger().error().log("Invalid conditional user property. name, value", name, value);
            return;
        }
        // A creation time in the bundle wins over the given timestamp.
        long created = property.getLong("creation_timestamp", timestamp);
        // The attribute time is 0 and the value is sanitized. The three events share origin and
        // creation time, and each is null when its name is missing.
        ConditionalUserPropertyParcel conditional = new ConditionalUserPropertyParcel(host.getContext().getPackageName(), origin,
                new UserAttributeParcel(name, 0L, host.getScreenUtils().sanitizeValue(name, value), origin), created, false,
                property.getString("trigger_event_name"), toEvent(property, "timed_out_event", origin, created),
                property.getLong("trigger_timeout"), toEvent(property, "triggered_event", origin, created),
                property.getLong("time_to_live"), toEvent(property, "expired_event", origin, created));
        // The parcel is built on the caller's thread; only the queueing runs on the worker.
        host.getBackend().post(() -> host.getManager().queueConditionalProperty(conditional));
    }

    public final EventParcel toEvent(Bundle property, String key, String origin, long timestamp) {
        String name = property.getString(key + "_name");
        // Without a name, the key's params are ignored and no event is built.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        Bundle params = property.getBundle(key + "_params");
        return host.getScreenUtils().buildEvent(host.getContext().getPackageName(), name, params, origin, timestamp, true, false);
    }

    /** Clears the app's conditional user property of this name; the event, when named, is logged. */
    public final void clearConditionalUserProperty(String name, String eventName, Bundle eventParams) {
        long now = host.getClock().now();
        String appId = host.getContext().getPackageName();
        // The event is built only when a name is given. For example, eventName null gives an
        // expired event of null.
        EventParcel expired = TextUtils.isEmpty(eventName) ? null : host.getScreenUtils().buildEvent(appId, eventName, eventParams, "app", now, true, false);
        // The cleared parcel carries a null value, no trigger and zero timeouts; only the expired
        // event carries information.
        ConditionalUserPropertyParcel cleared = new ConditionalUserPropertyParcel(appId, "app", new UserAttributeParcel(name, 0L, null, "app"), now, false, null, null, 0L, null, 0L, expired);
        // This takes two hops, the backend and then the manager's queue. The service is fetched
        // only when the inner runnable runs, so it is null if no connection exists by then.
        host.getBackend().post(() -> host.getManager().enqueueRunnable(() -> {
            IMeasurementService service = MeasurementServiceManager.getService(host.getManager());
            if (service == null) {
                host.getLogger().error().log("Failed to clear conditional user property; not connected to service");
                return;
            }
            try {
                service.clearConditionalProperty(cleared);
            } catch (RemoteException e) {
                host.getLogger().error().log("Failed to clear conditional user property", e);
            }
        }));
    }

    /** The app's conditional user properties (of an origin and name prefix), as bundles. */
    public final ArrayList<Bundle> getConditionalUserProperties(String origin, String prefix) {
        // On a timeout, the null answer goes to toPropertyList unchanged.
        return ScreenUtils.toPropertyList((List) askWorker(reference -> () -> host.getManager().getConditionalUserPropertiesRef(reference, null, origin, prefix)));
    }

    /** Turns measurement on or off (null: back to the manifest's setting). */
    public final void setMeasurementEnabled(Boolean enabled) {
        host.getBackend().post(new SetMeasurementEnabledTask(this, enabled));
    }

    /** Stores the switch and tells the service; turning on also starts the app's session again. */
    @WorkerThread
    public static void applyMeasurementEnabled(MeasurementDataSource source, Boolean enabled, boolean store) {
        source.checkOnWorkerThread();
        source.host.getLogger().debug().log("Setting app measurement enabled (FE)", enabled);
        if (store) {
            // With store false the prefs stay as they are and only the live state is recomputed.
            source.host.getPrefs().setMeasurementEnabled(enabled);
        }
        // The switch is read back after storing, so a null switch resolves through the host to its
        // fallback setting.
        boolean nowEnabled = source.host.isMeasurementEnabled();
        // The manager receives the negation of the enabled state.
        source.host.getManager().updateUploadState(!nowEnabled);
        if (nowEnabled) {
            source.host.getManager().sendPendingUploads();
        }
    }

    /** Sets the app's consent (ad storage, analytics storage) from its bundle. */
    public final void setConsentThirdParty(Bundle consentBundle, long timestamp) {
        ConsentSettings requested = ConsentSettings.fromBundle(consentBundle);
        ConsentSettings before = consent;
        // Granted means a consent existed before and analytics storage turns from denied to
        // allowed. If the earlier consent denies it and the new one allows it, DeferredUploadTask
        // is posted. The first call ever, with consent null, always takes ScheduledEventTask.
        boolean granted = before != null && requested.isAllowed(ConsentType.ANALYTICS_STORAGE)
                && !before.isAllowed(ConsentType.ANALYTICS_STORAGE);
        if (granted) {
            host.getBackend().post(new DeferredUploadTask(this, requested, timestamp, 0, 0L, true));
        } else {
            host.getBackend().post(new ScheduledEventTask(this, requested, 0, timestamp, true));
        }
    }

    /** Keeps the consent: in memory and, merged with what was stored, in the prefs. */
    @WorkerThread
    public final void setConsent(ConsentSettings settings) {
        checkOnWorkerThread();
        applyConsent(settings);
        String stored = host.getPrefs().consent.get();
        // The new settings are merged over the stored policy. With nothing stored yet, a fixed
        // default policy string is merged instead.
        host.getPrefs().consent.set(settings.merge(ConsentSettings.fromPolicyString(stored == null ? "G1" : stored)).toPolicyString());
    }

    /** Takes the consent in memory; without analytics storage the cached app instance id goes. */
    @WorkerThread
    public final void applyConsent(ConsentSettings settings) {
        consent = settings;
        if (!settings.isAllowed(ConsentType.ANALYTICS_STORAGE)) {
            // Clearing the cached id makes getAppInstanceId ask the manager again.
            host.getPrefs().appInstanceId.set(null);
        }
    }

    /** When the consent was last changed. */
    @WorkerThread
    public final void updateTimestamp(long timestamp, boolean storeOnly) {
        consentTimestamp = timestamp;
        if (!storeOnly) {
            // A prefs write needs consent to have been set before; storeOnly true only records the
            // time.
            host.getPrefs().consent.set(consent.toPolicyString());
        }
    }

    /** Tells the service the app's consent; where analytics storage is allowed its id is read again. */
    @WorkerThread
    public static void applyConsent(MeasurementDataSource source, ConsentSettings settings, int priority, long timestamp, boolean clearLocal, boolean enabled) {
        // clearLocal is passed to the manager as its upload state.
        source.host.getManager().updateUploadState(clearLocal);
        if (enabled && settings.isAllowed(ConsentType.ANALYTICS_STORAGE)) {
            // No caller waits on this fresh reference; the call is made only for its effect in the
            // manager.
            source.host.getManager().getAppInstanceId(new AtomicReference());
        }
    }

    /** Consent newly granted: the service is told and the app's session starts again. */
    @WorkerThread
    public static void handleConsentChange(MeasurementDataSource source, ConsentSettings settings, int sequence, long delay, boolean clearLocal, boolean enabled) {
        applyConsent(source, settings, sequence, delay, clearLocal, enabled);
        // The reset uses the stored consentTimestamp rather than the passed delay, and it keeps
        // local data.
        source.resetSession(source.consentTimestamp, false);
    }

    /** Starts the app's session again: the service is told of the app launch. */
    @WorkerThread
    public final void resetSession(long timestamp, boolean clearLocal) {
        checkOnWorkerThread();
        // The session tracker is reset before the pending uploads are sent.
        host.getSessionTracker().resetSession();
        if (clearLocal) {
            host.getLocalStore().resetLocalData();
        }
        host.getManager().sendPendingUploads();
    }

    /** Deletes the app's analytics data and starts with a new app instance id. */
    public final void resetAnalyticsData(long timestamp) {
        // The session reset and the clearing of the id are posted as separate tasks, the session
        // reset first.
        host.getBackend().post(new ResetSessionTask(this, timestamp));
        host.getBackend().post(() -> {
            host.getPrefs().appInstanceId.set(null);
            host.getManager().resetAnalyticsData();
        });
    }

    /** The session timeout, in milliseconds. */
    public final void setSessionTimeout(long timeout) {
        host.getBackend().post(new SessionTimeoutTask(this, timeout));
    }

    /** The app's default event parameters, sent to the service. */
    public final void setDefaultEventParameters(Bundle parameters) {
        // The bundle is copied on the caller's thread for the same reason as in logEventWithFlags.
        Bundle copy = parameters == null ? new Bundle() : new Bundle(parameters);
        host.getBackend().post(() -> host.getManager().sendBundle(copy));
    }

    /** The app instance id: the cached one, or the service's (waiting at most five seconds). */
    public final String getAppInstanceId() {
        return (String) askWorker(reference -> () -> {
            // A cached id answers at once. Otherwise the manager answers into the same reference,
            // and the caller gets null if no answer comes within five seconds.
            String cached = host.getPrefs().appInstanceId.get();
            if (cached == null) {
                host.getManager().getAppInstanceId(reference);
            } else {
                answer(reference, cached);
            }
        });
    }

    /** The app's session id (its _sid user property); null before the first session. */
    public final Long getSessionId() {
        return (Long) askWorker(reference -> new FetchUserPropertiesTask(this, reference, true));
    }

    public final String getCurrentScreenName() {
        ConditionalProperty screen = host.getScreenTracker().getCurrentScreen();
        return screen == null ? null : screen.name;
    }

    public final String getCurrentScreenClass() {
        ConditionalProperty screen = host.getScreenTracker().getCurrentScreen();
        // The screen class is read from the property's origin field.
        return screen == null ? null : screen.origin;
    }

    /** The app's GMP app id (its google_app_id string resource). */
    public final String getAppId() {
        return host.getParamsFactory().gmpAppId;
    }
}
