package app.analytics;

import Annotations.NonNull;
import Annotations.PermissionRequirement;
import Annotations.ValueRange;
import Annotations.Nullable2;
import Annotations.InitHook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.Map;

import app.measurement.MeasurementListener;
import app.measurement.MeasurementCallback;

import app.common.internal.KeepAnnotation;

import app.measurement.bridge.AppMeasurementImpl;

import app.annotations.ElementMarker;

/**
 * Public entry point; each instance method forwards to the AppMeasurementImpl it wraps.
 */
@KeepAnnotation
@ElementMarker
public class MeasurementFacade {
    public final AppMeasurementImpl impl;

    /**
     * Callers must hold the internet, network-state and wake-lock permissions listed in the
     * annotation.
     */
    @NonNull
    @PermissionRequirement(allOf = {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.WAKE_LOCK"})
    @KeepAnnotation
    @ElementMarker
    public static MeasurementFacade create(@NonNull Context context) {
        // Passes null for every option; createWithParams lets callers supply them.
        return AppMeasurementImpl.getInstance(context, null, null, null, null).getFacade();
    }

    @Nullable2
    @ElementMarker
    public String getAppInstanceId() {
        return this.impl.getAppInstanceId();
    }

    @NonNull
    @PermissionRequirement(allOf = {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.WAKE_LOCK"})
    @ElementMarker
    public static MeasurementFacade createWithParams(@NonNull Context context, @NonNull String str, @NonNull String str2, @Nullable2 String str3, @NonNull Bundle bundle) {
        return AppMeasurementImpl.getInstance(context, str, str2, str3, bundle).getFacade();
    }

    @ElementMarker
    public void setUserId(@NonNull @ValueRange(min = 1) String str) {
        this.impl.setUserId(str);
    }

    @ElementMarker
    public void logEvent(@NonNull @ValueRange(max = 24, min = 1) String str, @Nullable2 String str2, @Nullable2 Bundle bundle) {
        this.impl.logEvent(str, str2, bundle);
    }

    @ElementMarker
    public void clearConditionalUserProperty(@NonNull @ValueRange(min = 1) String str) {
        this.impl.clearConditionalUserProperty(str);
    }

    @ElementMarker
    public long generateSessionId() {
        return this.impl.generateSessionId();
    }

    /**
     * The create methods obtain instances from AppMeasurementImpl.getFacade rather than calling
     * this directly.
     */
    public MeasurementFacade(AppMeasurementImpl appMeasurementImpl) {
        this.impl = appMeasurementImpl;
    }

    @Nullable2
    @ElementMarker
    public String getFirebaseInstanceId() {
        return this.impl.getFirebaseInstanceId();
    }

    @Nullable2
    @ElementMarker
    public String getCurrentScreenName() {
        return this.impl.getCurrentScreenName();
    }

    @Nullable2
    @ElementMarker
    public String getAppId() {
        return this.impl.getAppId();
    }

    @Nullable2
    @ElementMarker
    public String getCurrentScreenClass() {
        return this.impl.getCurrentScreenClass();
    }

    @InitHook
    @ElementMarker
    public int getMaxUserProperties(@NonNull @ValueRange(min = 1) String str) {
        // The name argument must have at least one character.
        return this.impl.getMaxUserProperties(str);
    }

    @ElementMarker
    public void setEventParams(@NonNull String str, @NonNull String str2, @NonNull Bundle bundle) {
        this.impl.setEventParams(str, str2, bundle);
    }

    @ElementMarker
    public void logEventWithTimestamp(@NonNull String str, @NonNull String str2, @NonNull Bundle bundle, long j) {
        // The timestamp j reaches impl unchanged.
        this.impl.logEventWithTimestamp(str, str2, bundle, j);
    }

    @Nullable2
    @ElementMarker
    public Bundle formatConditionalUserProperty(@NonNull Bundle bundle) {
        // This method and deleteConditionalUserProperty share one impl method; the boolean selects
        // which action runs.
        return this.impl.processConditionalUserProperty(bundle, true);
    }

    @Nullable2
    @ElementMarker
    public void deleteConditionalUserProperty(@NonNull Bundle bundle) {
        // The Bundle returned by impl is discarded.
        this.impl.processConditionalUserProperty(bundle, false);
    }

    @ElementMarker
    public void setConditionalUserProperty(@NonNull Bundle bundle) {
        this.impl.setConditionalUserProperty(bundle);
    }

    @ElementMarker
    public void setDataCollectionEnabled(boolean z) {
        this.impl.setDataCollectionEnabled(z);
    }

    /**
     * Each screen name, when given, must be 1 to 36 characters.
     */
    @ElementMarker
    public void setCurrentScreen(@NonNull Activity activity, @ValueRange(max = 36, min = 1) @Nullable2 String str, @ValueRange(max = 36, min = 1) @Nullable2 String str2) {
        this.impl.setCurrentScreen(activity, str, str2);
    }

    @ElementMarker
    public void setDefaultEventParameters(@NonNull Bundle bundle) {
        this.impl.setDefaultEventParameters(bundle);
    }

    @InitHook
    @KeepAnnotation
    @ElementMarker
    public void setLegacyEventListener(@NonNull LegacyEventListener legacyEventListener) {
        this.impl.setLegacyEventListener(legacyEventListener);
    }

    /**
     * Forwards to a separate impl method from setDataCollectionEnabled and setMeasurementEnabled.
     */
    public final void setAnalyticsCollectionEnabled(boolean z) {
        this.impl.setAnalyticsCollectionEnabled(z);
    }

    @NonNull
    @InitHook
    @ElementMarker
    public Map<String, Object> getUserProperties(@Nullable2 String str, @ValueRange(max = 24, min = 1) @Nullable2 String str2, boolean z) {
        return this.impl.getUserProperties(str, str2, z);
    }

    @ElementMarker
    public void setUserProperty(@NonNull String str, @NonNull String str2, @NonNull Object obj) {
        // Always passes true as the last argument, so callers cannot choose that flag.
        this.impl.setUserProperty(str, str2, obj, true);
    }

    @KeepAnnotation
    @ElementMarker
    public void registerOnMeasurementEventListener(@NonNull EventListener eventListener) {
        this.impl.registerOnMeasurementEventListener(eventListener);
    }

    @KeepAnnotation
    @ElementMarker
    public void unregisterOnMeasurementEventListener(@NonNull EventListener eventListener) {
        this.impl.unregisterOnMeasurementEventListener(eventListener);
    }

    @ElementMarker
    public void setMeasurementEnabled(@Nullable2 Boolean bool) {
        // Null is accepted and passed to impl as a third state besides true and false.
        this.impl.setMeasurementEnabled(bool);
    }

    @NonNull
    @InitHook
    @ElementMarker
    public List<Bundle> getConditionalUserProperties(@Nullable2 String str, @ValueRange(max = 23, min = 1) @Nullable2 String str2) {
        return this.impl.getConditionalUserProperties(str, str2);
    }

    /**
     * The string values are the bundle keys themselves, so changing one changes what readers and
     * writers of these bundles look up.
     */
    @ElementMarker
    public static final class EventParamKeys {
        @NonNull
        @ElementMarker
        public static final String KEY_ACTIVE = "active";
        @NonNull
        @ElementMarker
        public static final String KEY_CREATION_TIMESTAMP = "creation_timestamp";
        @NonNull
        @ElementMarker
        public static final String KEY_EXPIRED_EVENT_NAME = "expired_event_name";
        /**
         * The constant name leaves out "event", but the key includes it.
         */
        @NonNull
        @ElementMarker
        public static final String KEY_EXPIRED_PARAMS = "expired_event_params";
        @NonNull
        @ElementMarker
        public static final String KEY_NAME = "name";
        @NonNull
        @ElementMarker
        public static final String KEY_ORIGIN = "origin";
        @NonNull
        @ElementMarker
        public static final String KEY_TIMED_OUT_EVENT_NAME = "timed_out_event_name";
        /**
         * The constant name leaves out "event", but the key includes it.
         */
        @NonNull
        @ElementMarker
        public static final String KEY_TIMED_OUT_PARAMS = "timed_out_event_params";
        @NonNull
        @ElementMarker
        public static final String KEY_TIME_TO_LIVE = "time_to_live";
        @NonNull
        @ElementMarker
        public static final String KEY_TRIGGERED_EVENT_NAME = "triggered_event_name";
        /**
         * The constant name leaves out "event", but the key includes it.
         */
        @NonNull
        @ElementMarker
        public static final String KEY_TRIGGERED_PARAMS = "triggered_event_params";
        @NonNull
        @ElementMarker
        public static final String KEY_TRIGGERED_TIMESTAMP = "triggered_timestamp";
        @NonNull
        @ElementMarker
        public static final String KEY_TRIGGER_EVENT_NAME = "trigger_event_name";
        @NonNull
        @ElementMarker
        public static final String KEY_TRIGGER_TIMEOUT = "trigger_timeout";
        @NonNull
        @ElementMarker
        public static final String KEY_VALUE = "value";
    }

    /**
     * Has the same onEvent signature as LegacyEventListener; only
     * registerOnMeasurementEventListener and unregisterOnMeasurementEventListener take this type.
     */
    @KeepAnnotation
    @ElementMarker
    public interface EventListener extends MeasurementCallback {
        @Override
        @KeepAnnotation
        @InitHook
        @ElementMarker
        void onEvent(@NonNull String str, @NonNull String str2, @NonNull Bundle bundle, long j);
    }

    /**
     * Its parent type decides the route: setLegacyEventListener takes this interface, not
     * EventListener.
     */
    @KeepAnnotation
    @ElementMarker
    public interface LegacyEventListener extends MeasurementListener {
        @Override
        @KeepAnnotation
        @InitHook
        @ElementMarker
        void onEvent(@NonNull String str, @NonNull String str2, @NonNull Bundle bundle, long j);
    }
}
