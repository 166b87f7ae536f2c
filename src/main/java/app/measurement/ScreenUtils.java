/*
 * Static helpers copy screen and property data into bundles, and instance checks return 0 or an
 * error code for names and values. Those codes feed recordEventError, which raises the _err event
 * through an EventSink. Lengths are counted in code points, so a character outside the basic plane
 * counts once. Instance methods reach the logger, config and context through the hub. nowMillis
 * and getRandom share one SecureRandom, but only getRandom requires the worker thread.
 */
package app.measurement;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import app.measurement.bridge.ResultCallback;
import com.google.android.gms.measurement.internal.ConditionalUserPropertyParcel;
import com.google.android.gms.measurement.internal.EventParams;
import com.google.android.gms.measurement.internal.EventParcel;
import com.google.android.gms.measurement.internal.UserAttributeParcel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The hub's measurement utilities: name and value rules for events and user properties, the
 * parameters that the runtime adds, and the error event that a broken rule raises.
 */
public final class ScreenUtils extends BaseInitializer {
    /** Error codes of the _err event. */
    public static final int ERROR_INVALID_NAME = 6;
    /**
     * Returned for a string value longer than MAX_USER_PROPERTY_VALUE_LENGTH.
     */
    public static final int ERROR_VALUE_TOO_LONG = 7;
    public static final int MAX_USER_PROPERTY_NAME_LENGTH = 24;
    public static final int MAX_USER_PROPERTY_VALUE_LENGTH = 36;
    /**
     * An optional leading underscore, then a letter, then letters, digits or underscores: "_s" and
     * "item_1" match, while "1item" and "__x" do not.
     */
    public static final Pattern NAME = Pattern.compile("_?[a-zA-Z][a-zA-Z0-9_]*");

    /**
     * Shared by nowMillis, which makes no thread check, and getRandom, which requires the worker
     * thread.
     */
    public final SecureRandom random = new SecureRandom();

    public ScreenUtils(AppContext appContext) {
        super(appContext);
    }

    public static boolean areEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /** An MD5 digest, or null where the platform has none. */
    public static MessageDigest getMessageDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** Whether the name is the measurement's own (it starts with "_"). */
    public static boolean isInternalName(String name) {
        // A null name counts as not internal.
        return name != null && name.startsWith("_");
    }

    /**
     * Puts the current screen's name, class and id into the event's parameters (_sn, _sc, _si):
     * where they are not set yet, or always when overwrite is set. With no current screen, overwrite
     * removes them.
     */
    public static void applyParams(ConditionalProperty screen, Bundle params, boolean overwrite) {
        if (params == null) {
            return;
        }
        // Presence is judged by _sc alone: without overwrite, a bundle that holds _sc is left as
        // it is, even if _sn or _si are missing.
        if (screen != null && (overwrite || !params.containsKey("_sc"))) {
            // A null screen name or class removes that key rather than keeping an older value, and
            // _si is always written.
            putOrRemove(params, "_sn", screen.name);
            putOrRemove(params, "_sc", screen.origin);
            params.putLong("_si", screen.creationTimestamp);
        } else if (screen == null && overwrite) {
            params.remove("_sn");
            params.remove("_sc");
            params.remove("_si");
        }
    }

    public static void putOrRemove(Bundle params, String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.putString(key, value);
        }
    }

    /** A new random event id (app/measure calls it the time), for a caller on any thread. */
    public final long nowMillis() {
        return random.nextLong();
    }

    public final SecureRandom getRandom() {
        checkOnWorkerThread();
        return random;
    }

    /** Adds the app's current session id (_sid) to the parameters, unless it is set or there is none. */
    public final void fillParams(Bundle params, long sessionId) {
        // Zero stands for no session, so nothing is added.
        if (sessionId != 0L && !params.containsKey("_sid")) {
            params.putLong("_sid", sessionId);
        }
    }

    /** Adds the engagement time (milliseconds) to the event's _et parameter. */
    public final void addDuration(Bundle params, long duration) {
        // getLong yields 0 for a missing key, so the time accumulates: an _et of 500 plus 250
        // becomes 750.
        params.putLong("_et", params.getLong("_et") + duration);
    }

    /** Keeps at most max parameters not of the measurement's own (those after it are dropped). */
    public final void applyParamLimits(EventRecord record, int max) {
        int count = 0;
        // The loop runs over a copy of the key set so that keys can be removed during it;
        // underscore keys are never counted or dropped. With max 2 and app keys a, b, c in
        // iteration order, c is dropped.
        for (String key : new ArrayList<>(record.params.keySet())) {
            if (!isInternalName(key) && ++count > max) {
                host.getLogger().error().log("Event has too many params, dropping. name, param", record.name, key);
                record.params.remove(key);
            }
        }
    }

    /** Puts a String, Long or Double value; other kinds are left out. */
    public final void putBundleValue(Bundle params, String key, Object value) {
        if (value instanceof Long) {
            params.putLong(key, (Long) value);
        } else if (value instanceof String) {
            params.putString(key, (String) value);
        } else if (value instanceof Double) {
            params.putDouble(key, (Double) value);
        } else if (value != null) {
            // A null value is skipped silently; any other type only logs a warning.
            host.getLogger().warning().log("Not putting event parameter. Invalid value type. name, type", key, value.getClass().getSimpleName());
        }
    }

    /** Whether the app is the one named by the debug.firebase.analytics.app system property. */
    public final boolean isDebugApp(String appId) {
        String debugApp = host.getConfig().getDebugAppProperty();
        // An empty or unset property never matches.
        return !TextUtils.isEmpty(debugApp) && debugApp.equals(appId);
    }

    /**
     * Whether the app's identity changed: its GMP app id (or, without one on either side, its AdMob
     * app id) differs from the stored one.
     */
    public final boolean hasAppIdentityChanged(String gmpAppId, String storedGmpAppId, String adMobAppId, String storedAdMobAppId) {
        // When both GMP ids are set, the identity changed if they differ.
        if (!TextUtils.isEmpty(gmpAppId) && !TextUtils.isEmpty(storedGmpAppId)) {
            return !gmpAppId.equals(storedGmpAppId);
        }
        // When neither GMP id is set, the AdMob ids decide, and they count as a change only when
        // both are set and differ.
        if (TextUtils.isEmpty(gmpAppId) && TextUtils.isEmpty(storedGmpAppId)) {
            return !TextUtils.isEmpty(adMobAppId) && !TextUtils.isEmpty(storedAdMobAppId) && !adMobAppId.equals(storedAdMobAppId);
        }
        // Here exactly one GMP id is set: stored "a" with an empty new id is a change, but gaining
        // a GMP id with none stored is not.
        return !TextUtils.isEmpty(storedGmpAppId);
    }

    /** The text cut to max characters, with "..." after a cut when asked. */
    public final String ensureLength(String text, int max, boolean ellipsis) {
        if (text == null || text.codePointCount(0, text.length()) <= max) {
            return text;
        }
        // offsetByCodePoints keeps a surrogate pair whole. "abcdef" with max 3 gives "abc", or
        // "abc..." with ellipsis, so the result can be up to max plus three characters long.
        String cut = text.substring(0, text.offsetByCodePoints(0, max));
        return ellipsis ? cut.concat("...") : cut;
    }

    /** Whether the app has an id the service can use (a GMP app id or an AdMob app id); logs when not. */
    public final boolean checkAppIds(String gmpAppId, String adMobAppId) {
        // Either id alone is enough; only both empty returns false.
        if (TextUtils.isEmpty(gmpAppId) && TextUtils.isEmpty(adMobAppId)) {
            host.getLogger().error().log("Missing google_app_id. Firebase Analytics disabled. See https://goo.gl/NAOOOI");
            return false;
        }
        return true;
    }

    /** 0 for a valid event name (at most 40 characters), otherwise the error code. */
    public final int checkEventName(String name) {
        // The 40 limit counts code points, and null, a pattern mismatch and excess length all give
        // the same code.
        if (name == null || !NAME.matcher(name).matches() || name.codePointCount(0, name.length()) > 40) {
            host.getLogger().error().log("Invalid event name", name);
            return ERROR_INVALID_NAME;
        }
        return 0;
    }

    /** 0 for a valid user property name, otherwise the error code. */
    public final int checkUserPropertyName(String name) {
        if (name == null || !NAME.matcher(name).matches()) {
            host.getLogger().error().log("Invalid user property name", name);
            return ERROR_INVALID_NAME;
        }
        // A valid but long name, such as one of 25 code points, gets the same code as an invalid
        // one; only the log message differs.
        if (name.codePointCount(0, name.length()) > MAX_USER_PROPERTY_NAME_LENGTH) {
            host.getLogger().error().log("User property name is too long", name);
            return ERROR_INVALID_NAME;
        }
        return 0;
    }

    /** 0 for a valid user property value, otherwise the error code. */
    public final int checkUserPropertyValue(String name, Object value) {
        // _ldl and _id are exempt here and are cut to 100 by sanitizeValue instead; non-string
        // values always pass. A string of 37 code points gives ERROR_VALUE_TOO_LONG.
        if (value instanceof String && !"_ldl".equals(name) && !"_id".equals(name)
                && ((String) value).codePointCount(0, ((String) value).length()) > MAX_USER_PROPERTY_VALUE_LENGTH) {
            return ERROR_VALUE_TOO_LONG;
        }
        return 0;
    }

    /** The value as the store keeps it: integers as Long, floating point as Double, booleans as 0 or 1. */
    public final Object sanitizeValue(String name, Object value) {
        // Integer, Short and Byte widen to Long and Float widens to Double, so stored numbers are
        // only Long or Double. For example, true becomes 1L and a Short 7 becomes 7L.
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        if (value instanceof String) {
            // Strings are cut without "...", to 100 code points for _ldl and _id and to
            // MAX_USER_PROPERTY_VALUE_LENGTH for all others; Long, Double and any other type pass
            // unchanged.
            return ensureLength((String) value, "_ldl".equals(name) || "_id".equals(name) ? 100 : MAX_USER_PROPERTY_VALUE_LENGTH, false);
        }
        return value;
    }

    /** Raises the _err event: the code, the parameter it concerns, and a length when there is one. */
    public final void recordEventError(EventSink sink, String appId, int code, String param, String value, int length) {
        Bundle params = new Bundle();
        params.putLong("_err", code);
        // The parameter is added only when both its name and its value are non-empty.
        if (!TextUtils.isEmpty(param) && !TextUtils.isEmpty(value)) {
            params.putString(param, value);
        }
        // A zero length means none, so _el is omitted.
        if (length != 0) {
            params.putLong("_el", length);
        }
        sink.onEvent(appId, "_err", params);
    }

    /** An event of the app with its origin as the _o parameter; null for an invalid name unless checks are skipped. */
    public final EventParcel buildEvent(String appId, String name, Bundle params, String origin, long timestamp, boolean copy, boolean skipCheck) {
        // An empty name returns null even when skipCheck is set.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Only the pattern is checked here, not the 40 code point limit that checkEventName
        // applies.
        if (!skipCheck && !NAME.matcher(name).matches()) {
            host.getLogger().error().log("Invalid conditional property event name", name);
            return null;
        }
        // Without copy, the caller's own bundle is reused and gets _o written into it; with copy,
        // the caller's bundle is left untouched.
        Bundle eventParams = params == null ? new Bundle() : copy ? new Bundle(params) : params;
        eventParams.putString("_o", origin);
        return new EventParcel(name, new EventParams(eventParams), origin, timestamp);
    }

    @Override
    public final boolean isPrepared() {
        return false;
    }

    /** Play services' availability at this version: 0 when it can be used, otherwise its status. */
    public final int checkServiceAvailability(int minimumVersion) {
        return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(getContext(), minimumVersion);
    }

    /** The Play services version installed; 0 when it is absent. */
    public final int getServiceVersion() {
        return GoogleApiAvailabilityLight.getInstance().getApkVersion(getContext());
    }

    /** The user properties as one bundle of name and value. */
    public static Bundle toPropertyBundle(List properties) {
        Bundle bundle = new Bundle();
        if (properties != null) {
            for (Object item : properties) {
                // Every element must be a UserAttributeParcel or the cast throws. Values other
                // than String, Long or Double are skipped, and a repeated name keeps the last
                // value.
                UserAttributeParcel property = (UserAttributeParcel) item;
                Object value = property.getValue();
                if (value instanceof String) {
                    bundle.putString(property.name, (String) value);
                } else if (value instanceof Long) {
                    bundle.putLong(property.name, (Long) value);
                } else if (value instanceof Double) {
                    bundle.putDouble(property.name, (Double) value);
                }
            }
        }
        return bundle;
    }

    /** The conditional user properties as the bundles that the measurement API hands out. */
    public static ArrayList<Bundle> toPropertyList(List properties) {
        ArrayList<Bundle> bundles = new ArrayList<>();
        // A null list gives an empty list, not null.
        if (properties == null) {
            return bundles;
        }
        for (Object item : properties) {
            ConditionalUserPropertyParcel property = (ConditionalUserPropertyParcel) item;
            Bundle bundle = new Bundle();
            bundle.putString("app_id", property.appId);
            bundle.putString("origin", property.origin);
            bundle.putLong("creation_timestamp", property.creationTimestamp);
            bundle.putString("name", property.userProperty.name);
            // putValue also handles Integer and Boolean; any other type leaves "value" out.
            putValue(bundle, "value", property.userProperty.getValue());
            bundle.putBoolean("active", property.active);
            putOrRemove(bundle, "trigger_event_name", property.triggerEventName);
            bundle.putLong("trigger_timeout", property.triggerTimeout);
            // A null event adds no keys, so timed_out_event_name and its params key are absent
            // rather than empty.
            putEvent(bundle, "timed_out_event", property.timedOutEvent);
            putEvent(bundle, "triggered_event", property.triggeredEvent);
            bundle.putLong("triggered_timestamp", property.userProperty.setTimestamp);
            bundle.putLong("time_to_live", property.timeToLive);
            putEvent(bundle, "expired_event", property.expiredEvent);
            bundles.add(bundle);
        }
        return bundles;
    }

    public static void putValue(Bundle bundle, String key, Object value) {
        if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        }
    }

    public static void putEvent(Bundle bundle, String key, EventParcel event) {
        if (event != null) {
            bundle.putString(key + "_name", event.name);
            // An event without params gets an empty bundle, so the _params key is present whenever
            // the event is.
            bundle.putBundle(key + "_params", event.params == null ? new Bundle() : event.params.toBundle());
        }
    }

    public final void deliverBundle(ResultCallback callback, Bundle result) {
        try {
            callback.onResult(result);
        } catch (RuntimeException e) {
            host.getLogger().warning().log("Error returning result to the caller", e);
        }
    }

    public final void deliverBytes(ResultCallback callback, byte[] result) {
        Bundle bundle = new Bundle();
        // Both this helper and deliverConditionalProperties put the result in a new bundle under
        // the key r.
        bundle.putByteArray("r", result);
        deliverBundle(callback, bundle);
    }

    public final void deliverConditionalProperties(ResultCallback callback, ArrayList<Bundle> result) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("r", result);
        deliverBundle(callback, bundle);
    }

    /** The version of the Play services measurement side, in thousands; 0 when it is absent. */
    public final int getSdkVersion() {
        // Unlike getServiceVersion, integer division drops the last three digits here: version
        // 12345678 gives 12345.
        return GoogleApiAvailabilityLight.getInstance().getApkVersion(getContext()) / 1000;
    }
}
