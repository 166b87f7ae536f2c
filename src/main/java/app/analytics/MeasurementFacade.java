/*
 * A thin public front for AppMeasurementImpl: each instance method hands its arguments to the
 * wrapped impl. Results come back from impl unchanged, so behaviour, threading and validation all
 * live in impl. Instances come from create or createWithParams, or from the constructor when an
 * impl is already at hand. create and createWithParams ask AppMeasurementImpl.getInstance for an
 * impl and then take its facade. A few calls add fixed arguments on the way, such as the true or
 * false flag that separates formatting from deleting a conditional user property. The nested types
 * add Bundle key constants and two listener interfaces that type the callbacks handed to impl.
 */
package app.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.annotation.Size;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.Map;

import app.measurement.MeasurementListener;
import app.measurement.MeasurementCallback;

import com.google.android.gms.common.internal.ShowFirstParty;

import app.measurement.bridge.AppMeasurementImpl;

import com.google.android.gms.common.annotation.KeepForSdk;

@ShowFirstParty
@KeepForSdk
public class MeasurementFacade {
    /**
     * The single delegate. It is final and set once by the constructor, so a facade stays bound to
     * one impl for its whole lifetime.
     */
    public final AppMeasurementImpl impl;

    @NonNull
    @RequiresPermission(allOf = {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.WAKE_LOCK"})
    @ShowFirstParty
    @KeepForSdk
    public static MeasurementFacade create(@NonNull Context context) {
        // Passes null for every optional parameter of getInstance, which makes it createWithParams
        // with no tag, origin, name or bundle. The facade returned is whatever the impl's
        // getFacade gives back, not an object built here.
        return AppMeasurementImpl.getInstance(context, null, null, null, null).getFacade();
    }

    @Nullable
    @KeepForSdk
    public String getAppInstanceId() {
        return this.impl.getAppInstanceId();
    }

    @NonNull
    @RequiresPermission(allOf = {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.WAKE_LOCK"})
    @KeepForSdk
    public static MeasurementFacade createWithParams(@NonNull Context context, @NonNull String tag, @NonNull String origin, @Nullable String name, @NonNull Bundle bundle) {
        // Hands all four values to getInstance unchanged. The @RequiresPermission list above is a
        // lint check for callers; nothing here checks permissions at runtime.
        return AppMeasurementImpl.getInstance(context, tag, origin, name, bundle).getFacade();
    }

    @KeepForSdk
    public void setUserId(@NonNull @Size(min = 1) String str) {
        // @Size(min = 1) is an androidx lint annotation only; nothing here rejects an empty string
        // before it reaches impl.
        this.impl.setUserId(str);
    }

    @KeepForSdk
    public void logEvent(@NonNull @Size(max = 24, min = 1) String origin, @Nullable String name, @Nullable Bundle bundle) {
        this.impl.logEvent(origin, name, bundle);
    }

    @KeepForSdk
    public void clearConditionalUserProperty(@NonNull @Size(min = 1) String str) {
        this.impl.clearConditionalUserProperty(str);
    }

    @KeepForSdk
    public long generateSessionId() {
        return this.impl.generateSessionId();
    }

    /**
     * Stores the given impl as is; every method below then uses it without a null check.
     */
    public MeasurementFacade(AppMeasurementImpl appMeasurementImpl) {
        this.impl = appMeasurementImpl;
    }

    @Nullable
    @KeepForSdk
    public String getFirebaseInstanceId() {
        return this.impl.getFirebaseInstanceId();
    }

    @Nullable
    @KeepForSdk
    public String getCurrentScreenName() {
        return this.impl.getCurrentScreenName();
    }

    @Nullable
    @KeepForSdk
    public String getAppId() {
        return this.impl.getAppId();
    }

    @Nullable
    @KeepForSdk
    public String getCurrentScreenClass() {
        return this.impl.getCurrentScreenClass();
    }

    @WorkerThread
    @KeepForSdk
    public int getMaxUserProperties(@NonNull @Size(min = 1) String origin) {
        return this.impl.getMaxUserProperties(origin);
    }

    @KeepForSdk
    public void setEventParams(@NonNull String name, @NonNull String clearEventName, @NonNull Bundle bundle) {
        this.impl.setEventParams(name, clearEventName, bundle);
    }

    @KeepForSdk
    public void logEventWithTimestamp(@NonNull String origin, @NonNull String name, @NonNull Bundle bundle, long timestamp) {
        // The timestamp reaches impl unchanged.
        this.impl.logEventWithTimestamp(origin, name, bundle, timestamp);
    }

    @Nullable
    @KeepForSdk
    public Bundle formatConditionalUserProperty(@NonNull Bundle bundle) {
        // Passes true as the second argument and returns impl's Bundle, which may be null.
        // deleteConditionalUserProperty below calls the same impl method with false.
        return this.impl.processConditionalUserProperty(bundle, true);
    }

    @Nullable
    @KeepForSdk
    public void deleteConditionalUserProperty(@NonNull Bundle bundle) {
        // Same impl call as formatConditionalUserProperty but with false, and the Bundle it
        // returns is discarded.
        this.impl.processConditionalUserProperty(bundle, false);
    }

    @KeepForSdk
    public void setConditionalUserProperty(@NonNull Bundle bundle) {
        this.impl.setConditionalUserProperty(bundle);
    }

    @KeepForSdk
    public void setDataCollectionEnabled(boolean enabled) {
        this.impl.setDataCollectionEnabled(enabled);
    }

    @KeepForSdk
    public void setCurrentScreen(@NonNull Activity activity, @Size(max = 36, min = 1) @Nullable String screenName, @Size(max = 36, min = 1) @Nullable String screenClass) {
        this.impl.setCurrentScreen(activity, screenName, screenClass);
    }

    @KeepForSdk
    public void setDefaultEventParameters(@NonNull Bundle bundle) {
        this.impl.setDefaultEventParameters(bundle);
    }

    @WorkerThread
    @ShowFirstParty
    @KeepForSdk
    public void setLegacyEventListener(@NonNull LegacyEventListener legacyEventListener) {
        this.impl.setLegacyEventListener(legacyEventListener);
    }

    /**
     * Final, so a subclass cannot change how the enabled flag reaches impl.
     */
    public final void setAnalyticsCollectionEnabled(boolean enabled) {
        this.impl.setAnalyticsCollectionEnabled(enabled);
    }

    @NonNull
    @WorkerThread
    @KeepForSdk
    public Map<String, Object> getUserProperties(@Nullable String origin, @Size(max = 24, min = 1) @Nullable String prefix, boolean includeInternal) {
        // Both filters may be null. prefix, when given, is annotated for 1 to 24 characters, one
        // more than getConditionalUserProperties allows for its prefix.
        return this.impl.getUserProperties(origin, prefix, includeInternal);
    }

    @KeepForSdk
    public void setUserProperty(@NonNull String origin, @NonNull String name, @NonNull Object value) {
        // Adds a fixed true as impl's fourth argument, so every call through this facade uses the
        // same flag value.
        this.impl.setUserProperty(origin, name, value, true);
    }

    @ShowFirstParty
    @KeepForSdk
    public void registerOnMeasurementEventListener(@NonNull EventListener eventListener) {
        this.impl.registerOnMeasurementEventListener(eventListener);
    }

    @ShowFirstParty
    @KeepForSdk
    public void unregisterOnMeasurementEventListener(@NonNull EventListener eventListener) {
        this.impl.unregisterOnMeasurementEventListener(eventListener);
    }

    @KeepForSdk
    public void setMeasurementEnabled(@Nullable Boolean bool) {
        // A null Boolean is passed through as is, so impl can receive three states: true, false or
        // null.
        this.impl.setMeasurementEnabled(bool);
    }

    @NonNull
    @WorkerThread
    @KeepForSdk
    public List<Bundle> getConditionalUserProperties(@Nullable String origin, @Size(max = 23, min = 1) @Nullable String prefix) {
        return this.impl.getConditionalUserProperties(origin, prefix);
    }

    @KeepForSdk
    public static final class EventParamKeys {
        @NonNull
        @KeepForSdk
        public static final String KEY_ACTIVE = "active";
        @NonNull
        @KeepForSdk
        public static final String KEY_CREATION_TIMESTAMP = "creation_timestamp";
        @NonNull
        @KeepForSdk
        public static final String KEY_EXPIRED_EVENT_NAME = "expired_event_name";
        @NonNull
        @KeepForSdk
        public static final String KEY_EXPIRED_PARAMS = "expired_event_params";
        @NonNull
        @KeepForSdk
        public static final String KEY_NAME = "name";
        @NonNull
        @KeepForSdk
        public static final String KEY_ORIGIN = "origin";
        @NonNull
        @KeepForSdk
        public static final String KEY_TIMED_OUT_EVENT_NAME = "timed_out_event_name";
        @NonNull
        @KeepForSdk
        public static final String KEY_TIMED_OUT_PARAMS = "timed_out_event_params";
        @NonNull
        @KeepForSdk
        public static final String KEY_TIME_TO_LIVE = "time_to_live";
        @NonNull
        @KeepForSdk
        public static final String KEY_TRIGGERED_EVENT_NAME = "triggered_event_name";
        @NonNull
        @KeepForSdk
        public static final String KEY_TRIGGERED_PARAMS = "triggered_event_params";
        @NonNull
        @KeepForSdk
        public static final String KEY_TRIGGERED_TIMESTAMP = "triggered_timestamp";
        @NonNull
        @KeepForSdk
        public static final String KEY_TRIGGER_EVENT_NAME = "trigger_event_name";
        @NonNull
        @KeepForSdk
        public static final String KEY_TRIGGER_TIMEOUT = "trigger_timeout";
        @NonNull
        @KeepForSdk
        public static final String KEY_VALUE = "value";
    }

    @ShowFirstParty
    @KeepForSdk
    public interface EventListener extends MeasurementCallback {
        @Override
        @ShowFirstParty
        @WorkerThread
        @KeepForSdk
        void onEvent(@NonNull String origin, @NonNull String name, @NonNull Bundle bundle, long timestamp);
    }

    @ShowFirstParty
    @KeepForSdk
    public interface LegacyEventListener extends MeasurementListener {
        @Override
        @ShowFirstParty
        @WorkerThread
        @KeepForSdk
        void onEvent(@NonNull String origin, @NonNull String name, @NonNull Bundle bundle, long timestamp);
    }
}
