/*
 * Declares every call an app makes into the measurement service over Binder. Context, activity and
 * property values travel wrapped in ObjectWrapper, and every method returns void, so anything the
 * app asks for comes back through a ResultCallback. Listeners and the interceptor cross as
 * EventListener objects. asInterface works only for a binder that registered this interface
 * locally under DESCRIPTOR.
 */
package app.measurement.bridge;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.InitializationParams;

import dynamic.wrapper.ObjectWrapper;

/**
 * The calls of the measurement service that the dynamite module holds. The module runs in this
 * process, so the binder that it hands out is the service itself.
 */
public interface IAppMeasurementDynamiteService extends IInterface {
    /**
     * Must match the descriptor the service binder was attached with, or asInterface finds
     * nothing.
     */
    String DESCRIPTOR = "com.google.android.gms.measurement.api.internal.IAppMeasurementDynamiteService";

    /**
     * queryLocalInterface returns null for a binder from another process or one attached under a
     * different descriptor, so asInterface returns null as well; a local interface of another type
     * makes the cast throw ClassCastException.
     */
    static IAppMeasurementDynamiteService asInterface(IBinder binder) {
        return binder == null ? null : (IAppMeasurementDynamiteService) binder.queryLocalInterface(DESCRIPTOR);
    }

    void initialize(ObjectWrapper context, InitializationParams params, long timestamp) throws RemoteException;

    void logEvent(String origin, String name, Bundle params, boolean intercept, boolean fromApp, long timestamp) throws RemoteException;

    void setUserProperty(String origin, String name, ObjectWrapper value, boolean fromApp, long timestamp) throws RemoteException;

    void getUserProperties(String origin, String prefix, boolean includeInternal, ResultCallback callback) throws RemoteException;

    void getMaxUserProperties(String origin, ResultCallback callback) throws RemoteException;

    void setConditionalUserProperty(Bundle property, long timestamp) throws RemoteException;

    void clearConditionalUserProperty(String name, String origin, Bundle params) throws RemoteException;

    void getConditionalUserProperties(String origin, String prefix, ResultCallback callback) throws RemoteException;

    void performAction(Bundle params, ResultCallback callback, long timestamp) throws RemoteException;

    void beginAdUnitExposure(String adUnitId, long elapsedRealtime) throws RemoteException;

    void endAdUnitExposure(String adUnitId, long elapsedRealtime) throws RemoteException;

    void generateEventId(ResultCallback callback) throws RemoteException;

    /** A test flag: 0 String, 1 Long, 2 Double, 3 Integer, 4 Boolean, as "r" of the result. */
    void getTestFlag(ResultCallback callback, int type) throws RemoteException;

    void getCachedAppInstanceId(ResultCallback callback) throws RemoteException;

    void getGmpAppId(ResultCallback callback) throws RemoteException;

    void getCurrentScreenName(ResultCallback callback) throws RemoteException;

    void getCurrentScreenClass(ResultCallback callback) throws RemoteException;

    void setCurrentScreen(ObjectWrapper activity, String screenName, String screenClass, long timestamp) throws RemoteException;

    void setMeasurementEnabled(boolean enabled, long timestamp) throws RemoteException;

    /** Drops the app's own setting, so that the manifest's default applies again. */
    void clearMeasurementEnabled(long timestamp) throws RemoteException;

    void setDataCollectionEnabled(boolean enabled) throws RemoteException;

    void setDefaultEventParameters(Bundle params) throws RemoteException;

    void setEventInterceptor(EventListener interceptor) throws RemoteException;

    /**
     * Listeners share the EventListener type with setEventInterceptor; unregistering goes by id,
     * so two listeners with the same id cannot be told apart.
     */
    void registerOnMeasurementEventListener(EventListener listener) throws RemoteException;

    void unregisterOnMeasurementEventListener(EventListener listener) throws RemoteException;

    void setUserId(String userId, long timestamp) throws RemoteException;

    void setConsentThirdParty(Bundle consent, long timestamp) throws RemoteException;

    void resetAnalyticsData(long timestamp) throws RemoteException;

    void setSessionTimeoutDuration(long millis) throws RemoteException;

    /**
     * level is a plain int, while the data, throwable and extra objects arrive wrapped and must be
     * unwrapped before use.
     */
    void logHealthData(int level, String message, ObjectWrapper data, ObjectWrapper throwable, ObjectWrapper extra) throws RemoteException;
}
