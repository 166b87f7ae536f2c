/*
 * A process-wide client that forwards each measurement call to the service loaded from the
 * dynamite module. Every call becomes a task on one single-thread executor, so tasks run in the
 * order they were made. The constructor queues the InitializeTask first, and Call tasks read the
 * service field only when they run. Calls that need an answer pass a BlockingResultCallback and
 * wait on it for a fixed time, falling back to a default or null. Listeners are wrapped in
 * ListenerForwarders and kept in pairs, so unregistering hands the service the same forwarder.
 */
package app.measurement.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.dynamite.DynamiteModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.analytics.MeasurementFacade;
import app.measurement.MeasurementCallback;
import app.measurement.MeasurementListener;
import app.measurement.MeasurementService;
import dynamic.wrapper.ObjectWrapper2;

/**
 * The client core behind MeasurementFacade: one instance a process, which runs each call as a
 * task on its own thread against the measurement service of the dynamite module. It also serves
 * app/measure's MeasurementService calls, under that interface's names.
 */
public class AppMeasurementImpl implements MeasurementService {
    /**
     * Passed to DynamiteModule.load in createService, with SERVICE_CLASS as the class to
     * instantiate from the loaded module.
     */
    static final String MODULE_ID = "com.google.android.gms.measurement.dynamite";
    static final String SERVICE_CLASS = "com.google.android.gms.measurement.internal.AppMeasurementDynamiteService";

    /**
     * Volatile for the double-checked locking in getInstance, so a reader outside the lock sees
     * either null or the fully built client.
     */
    private static volatile AppMeasurementImpl instance;

    private final String tag;
    /**
     * A single thread, so calls reach the service in the order the app made them.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final MeasurementFacade facade = new MeasurementFacade(this);
    private final List<Pair<MeasurementCallback, EventListener>> listeners = new ArrayList<>();
    /**
     * Used only in the generateSessionId fallback, under this object's lock.
     */
    private int eventIdCounter;
    /**
     * Set by a fatal exception and never cleared here; the |= in logException keeps it true.
     */
    volatile boolean initFailed;
    private volatile IAppMeasurementDynamiteService service;

    private AppMeasurementImpl(Context context, String tag, String origin, String name, Bundle params) {
        // Without both origin and name the given tag is ignored and the client logs as FA.
        this.tag = origin != null && name != null ? tag : "FA";
        executor.execute(new InitializeTask(this, origin, name, context, params));
    }

    public static AppMeasurementImpl getInstance(Context context, String tag, String origin, String name, Bundle params) {
        if (instance == null) {
            synchronized (AppMeasurementImpl.class) {
                if (instance == null) {
                    // The application context is kept rather than the caller's, so the client does
                    // not hold an activity.
                    instance = new AppMeasurementImpl(context.getApplicationContext(), tag, origin, name, params);
                }
            }
        }
        return instance;
    }

    public static IAppMeasurementDynamiteService getService(AppMeasurementImpl impl) {
        return impl.service;
    }

    public static void setService(AppMeasurementImpl impl, IAppMeasurementDynamiteService service) {
        impl.service = service;
    }

    public static boolean hasValidIds(AppMeasurementImpl impl, String origin, String name) {
        return origin != null && name != null;
    }

    /** The tag under which this client logs, and which the service is told as its app id. */
    public static String getAppId(AppMeasurementImpl impl) {
        return impl.tag;
    }

    public static void logException(AppMeasurementImpl impl, Exception e, boolean fatal, boolean report) {
        // Only fatal exceptions set the flag; a later non-fatal one leaves it as it was.
        impl.initFailed |= fatal;
        if (fatal) {
            Log.w(impl.tag, "Failed to start measurement; its calls are dropped", e);
            return;
        }
        if (report) {
            // A reported failure is also queued as a health task, behind the calls already
            // waiting.
            impl.executor.execute(new LogHealthDataTask(impl, false, 5, "Error with data collection. Data lost.", e, null, null));
        }
        Log.w(impl.tag, "Error with data collection. Data lost.", e);
    }

    /** Loads the measurement module and creates its service; null when the module cannot be had. */
    public IAppMeasurementDynamiteService createService(Context context, boolean preferLocal) {
        try {
            DynamiteModule module = DynamiteModule.load(context,
                    preferLocal ? DynamiteModule.PREFER_HIGHEST_OR_LOCAL_VERSION : DynamiteModule.PREFER_REMOTE, MODULE_ID);
            return IAppMeasurementDynamiteService.asInterface(module.instantiate(SERVICE_CLASS));
        } catch (DynamiteModule.LoadingException e) {
            // A load failure counts as fatal, so initFailed is set and the caller gets null.
            logException(this, e, true, false);
            return null;
        }
    }

    public MeasurementFacade getFacade() {
        return facade;
    }

    private void run(BaseTask task) {
        executor.execute(task);
    }

    private abstract class Call extends BaseTask {
        Call() {
            super(AppMeasurementImpl.this, true);
        }

        IAppMeasurementDynamiteService service() {
            // Read when the task runs, not when it is created, so a call queued before setup
            // finishes sees the service that setup stored.
            return service;
        }
    }

    public void logEvent(String origin, String name, Bundle params) {
        // Events from logEvent are marked as coming from the app and carry no timestamp.
        // logEventWithTimestamp marks them as not from the app and carries the given time.
        logEvent(origin, name, params, true, true, null);
    }

    public void logEventWithTimestamp(String origin, String name, Bundle params, long timestamp) {
        logEvent(origin, name, params, true, false, timestamp);
    }

    private void logEvent(String origin, String name, Bundle params, boolean intercept, boolean fromApp, Long timestamp) {
        run(new Call() {
            @Override
            public void execute() throws RemoteException {
                service().logEvent(origin, name, params, intercept, fromApp, timestamp == null ? callback : timestamp);
            }
        });
    }

    public void setUserProperty(String origin, String name, Object value, boolean fromApp) {
        run(new Call() {
            @Override
            public void execute() throws RemoteException {
                service().setUserProperty(origin, name, ObjectWrapper2.wrap(value), fromApp, callback);
            }
        });
    }

    public Map<String, Object> getUserProperties(String origin, String prefix, boolean includeInternal) {
        BlockingResultCallback result = new BlockingResultCallback();
        run(new GetUserPropertiesTask(this, origin, prefix, includeInternal, result));
        // Waits at most 5000 ms, and the map is empty on timeout. Only Double, Long and String
        // values are kept.
        Bundle bundle = result.getBundle(5000);
        Map<String, Object> properties = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof Double || value instanceof Long || value instanceof String) {
                    properties.put(key, value);
                }
            }
        }
        return properties;
    }

    public int getMaxUserProperties(String origin) {
        BlockingResultCallback result = new BlockingResultCallback();
        run(new Call() {
            @Override
            public void execute() throws RemoteException {
                service().getMaxUserProperties(origin, result);
            }

            @Override
            public void fail() {
                result.onResult(null);
            }
        });
        Integer max = result.getInt(10000);
        // No answer within 10000 ms, or a failure, gives 25.
        return max == null ? 25 : max;
    }

    public void setConditionalUserProperty(Bundle property) {
        run(new Call() {
            @Override
            public void execute() throws RemoteException {
                service().setConditionalUserProperty(property, callback);
            }
        });
    }

    public void setEventParams(String name, String clearEventName, Bundle clearEventParams) {
        run(new ClearConditionalPropertyTask(this, name, clearEventName, clearEventParams));
    }

    public List<Bundle> getConditionalUserProperties(String origin, String prefix) {
        BlockingResultCallback result = new BlockingResultCallback();
        run(new Call() {
            @Override
            public void execute() throws RemoteException {
                service().getConditionalUserProperties(origin, prefix, result);
            }

            @Override
            public void fail() {
                result.onResult(null);
            }
        });
        List<Bundle> properties = new ArrayList<>();
        ArrayList<Parcelable> list = result.getList(5000);
        // A null list, from a failure or a timeout, gives an empty result; every item is cast to
        // Bundle.
        if (list != null) {
            for (Parcelable item : list) {
                properties.add((Bundle) item);
            }
        }
        return properties;
    }

    public Bundle processConditionalUserProperty(Bundle params, boolean withResponse) {
        BlockingResultCallback result = new BlockingResultCallback();
        run(new PerformActionTask(this, params, result));
        // Without withResponse the task is still queued, but the caller gets null at once without
        // waiting.
        return withResponse ? result.getBundle(5000) : null;
    }

    public void setUserId(String adUnitId) {
        run(new BeginAdExposureTask(this, adUnitId));
    }

    public void clearConditionalUserProperty(String adUnitId) {
        run(new EndAdExposureTask(this, adUnitId));
    }

    /** The user id (the _id user property); setUserId above carries the ad exposure. */
    public void setUserIdProperty(String userId) {
        run(new SetUserIdTask(this, userId));
    }

    public void setConsent(Bundle consent) {
        run(new SetConsentTask(this, consent));
    }

    public void setSessionTimeoutDuration(long millis) {
        run(new SetSessionTimeoutTask(this, millis));
    }

    public void resetAnalyticsData() {
        run(new ResetDataTask(this));
    }

    public long generateSessionId() {
        BlockingResultCallback result = new BlockingResultCallback();
        run(new GenerateEventIdTask(this, result));
        // Waits only 500 ms; with no answer, a local value is made instead.
        Long id = result.getLong(500);
        if (id != null) {
            return id;
        }
        synchronized (this) {
            // The counter is added so that two fallbacks drawn from equal seeds still differ: the
            // same random long plus 1 and plus 2.
            return new Random(System.nanoTime() ^ System.currentTimeMillis()).nextLong() + ++eventIdCounter;
        }
    }

    public String getAppInstanceId() {
        BlockingResultCallback result = new BlockingResultCallback();
        run(new GetCachedAppIdTask(this, result));
        // Gives null when the answer takes longer than 50 ms.
        return result.getString(50);
    }

    public String getAppId() {
        BlockingResultCallback result = new BlockingResultCallback();
        run(new GetAppIdTask(this, result));
        return result.getString(500);
    }

    /** The origin this client tells the service: its tag. */
    public String getFirebaseInstanceId() {
        return tag;
    }

    public String getCurrentScreenName() {
        BlockingResultCallback result = new BlockingResultCallback();
        run(new GetScreenNameTask(this, result));
        return result.getString(500);
    }

    public String getCurrentScreenClass() {
        BlockingResultCallback result = new BlockingResultCallback();
        run(new GetScreenClassTask(this, result));
        return result.getString(500);
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClass) {
        run(new SetCurrentScreenTask(this, activity, screenName, screenClass));
    }

    public void setMeasurementEnabled(Boolean enabled) {
        run(new Call() {
            @Override
            public void execute() throws RemoteException {
                // A null enabled clears the stored setting instead of setting it.
                if (enabled != null) {
                    service().setMeasurementEnabled(enabled, callback);
                } else {
                    service().clearMeasurementEnabled(callback);
                }
            }
        });
    }

    public void setDataCollectionEnabled(boolean enabled) {
        run(new Call() {
            @Override
            public void execute() throws RemoteException {
                service().setDataCollectionEnabled(enabled);
            }
        });
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        // The boolean is boxed, so this path never clears the setting.
        setMeasurementEnabled(enabled);
    }

    public void setDefaultEventParameters(Bundle params) {
        run(new Call() {
            @Override
            public void execute() throws RemoteException {
                service().setDefaultEventParameters(params);
            }
        });
    }

    public void setLegacyEventListener(MeasurementListener interceptor) {
        // Each call makes a new forwarder identified by the interceptor's identity hash, and the
        // forwarder is not added to listeners.
        EventListener proxy = new ListenerForwarder(interceptor::onEvent, System.identityHashCode(interceptor));
        run(new Call() {
            @Override
            public void execute() throws RemoteException {
                service().setEventInterceptor(proxy);
            }
        });
    }

    public void registerOnMeasurementEventListener(MeasurementCallback listener) {
        EventListener proxy;
        synchronized (listeners) {
            for (Pair<MeasurementCallback, EventListener> pair : listeners) {
                // Listeners are matched by identity: registering the same listener again does
                // nothing, while an equal but distinct one is added.
                if (pair.first == listener) {
                    return;
                }
            }
            proxy = new ListenerForwarder(listener, System.identityHashCode(listener));
            listeners.add(new Pair<>(listener, proxy));
        }
        // The service call is queued after the lock is released, so the lock covers only the list.
        run(new Call() {
            @Override
            public void execute() throws RemoteException {
                service().registerOnMeasurementEventListener(proxy);
            }
        });
    }

    public void unregisterOnMeasurementEventListener(MeasurementCallback listener) {
        EventListener proxy = null;
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                if (listeners.get(i).first == listener) {
                    proxy = listeners.remove(i).second;
                    break;
                }
            }
        }
        // A listener that was never registered, or was already removed, makes no service call.
        if (proxy == null) {
            return;
        }
        // proxy is assigned twice, so the inner class cannot capture it; removed is its final
        // copy.
        EventListener removed = proxy;
        run(new Call() {
            @Override
            public void execute() throws RemoteException {
                service().unregisterOnMeasurementEventListener(removed);
            }
        });
    }

    @Override
    public long getNowMillis() {
        // Under the interface's name, this answers with generateSessionId, including its random
        // fallback.
        return generateSessionId();
    }

    @Override
    public int getMaxNameLength(String origin) {
        // Answers with getMaxUserProperties, so 25 when the service does not answer.
        return getMaxUserProperties(origin);
    }

    @Override
    public String getCurrentScreenNameCompat() {
        return getCurrentScreenName();
    }

    @Override
    public Object getPropertyByIndex(int index) {
        BlockingResultCallback result = new BlockingResultCallback();
        run(new Call() {
            @Override
            public void execute() throws RemoteException {
                service().getTestFlag(result, index);
            }

            @Override
            public void fail() {
                result.onResult(null);
            }
        });
        // Waits up to 15000 ms. The value is read from the answer's r key, and is null when there
        // is no answer.
        Bundle answer = result.getBundle(15000);
        return answer == null ? null : answer.get("r");
    }

    @Override
    public void registerMeasurementListener(MeasurementListener listener) {
        setLegacyEventListener(listener);
    }

    @Override
    public void registerMeasurementCallback(MeasurementCallback callback) {
        registerOnMeasurementEventListener(callback);
    }

    @Override
    public void unregisterMeasurementCallback(MeasurementCallback callback) {
        unregisterOnMeasurementEventListener(callback);
    }

    @Override
    public Map getUserPropertyValues(String origin, String prefix, boolean includeInternal) {
        return getUserProperties(origin, prefix, includeInternal);
    }

    @Override
    public void setUserProperty(String name, String clearEventName, Bundle clearEventParams) {
        // Hands the three arguments to setEventParams, which queues a
        // ClearConditionalPropertyTask.
        setEventParams(name, clearEventName, clearEventParams);
    }

    /** Hands the service's calls on to an app-side listener. */
    private static final class ListenerForwarder implements EventListener {
        private final MeasurementCallback target;
        /**
         * The target's identity hash, which the service reads through id().
         */
        private final int id;

        ListenerForwarder(MeasurementCallback target, int id) {
            this.target = target;
            this.id = id;
        }

        @Override
        public void onEvent(String origin, String name, Bundle params, long timestamp) {
            // Called from the service's side; the event is passed to the target with its arguments
            // as received.
            target.onEvent(origin, name, params, timestamp);
        }

        @Override
        public int id() {
            return id;
        }
    }
}
