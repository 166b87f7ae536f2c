/*
 * Opens the hub's private preferences file and wraps its keys in typed preference objects when
 * isPrepared runs. getSharedPreferences calls ensureInitialized first, so every read or write
 * through it sees that file. The measurement-enabled flag is read and written on the file directly
 * rather than through a wrapper, so that an absent key can stand for no choice.
 */
package app.measurement;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

/**
 * The hub's own preferences file and the values kept in it.
 */
public final class PrefsHolder extends BaseInitializer {
    /** Handed out by a health sample source that has nothing to report. */
    public static final Pair NO_PAIR = new Pair("", 0L);

    /** A source of health samples (value, count) for the app info; the app registers none. */
    public interface PairSource {
        Pair getPair();
    }

    public SharedPreferences preferences;
    public PreferenceString referrer;
    public LongPref referrerTime;
    public PreferenceString appInstanceId;
    public PreferenceString consent;
    public LongPref sessionTimeout;
    public BooleanPref backgroundFlag;
    public PairSource pairProvider;

    public PrefsHolder(AppContext appContext) {
        super(appContext);
    }

    @Override
    public final boolean isPrepared() {
        // MODE_PRIVATE keeps the file readable by this app only.
        preferences = getContext().getSharedPreferences("com.google.android.gms.measurement.prefs", Context.MODE_PRIVATE);
        referrer = new PreferenceString(this, "referrer", null);
        referrerTime = new LongPref(this, "referrer_time", 0);
        appInstanceId = new PreferenceString(this, "app_instance_id", null);
        consent = new PreferenceString(this, "consent_settings", "G1");
        // The session timeout defaults to 1800000 ms, which is thirty minutes.
        sessionTimeout = new LongPref(this, "session_timeout", 1800000L);
        backgroundFlag = new BooleanPref(this, "app_backgrounded", false);
        return false;
    }

    public final SharedPreferences getSharedPreferences() {
        ensureInitialized();
        return preferences;
    }

    /** Whether the app turned measurement on or off; null when it never said. */
    public final Boolean getMeasurementEnabled() {
        SharedPreferences prefs = getSharedPreferences();
        // contains is checked first because getBoolean alone cannot tell a missing key from a
        // stored value, so the true default here is never returned.
        return prefs.contains("measurement_enabled") ? Boolean.valueOf(prefs.getBoolean("measurement_enabled", true)) : null;
    }

    /** Stores the app's choice; null forgets it. */
    public final void setMeasurementEnabled(Boolean enabled) {
        // Writes are allowed only on the worker thread; apply updates the in-memory values at once
        // and writes to disk in the background.
        checkOnWorkerThread();
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        if (enabled == null) {
            editor.remove("measurement_enabled");
        } else {
            editor.putBoolean("measurement_enabled", enabled);
        }
        editor.apply();
    }
}
