package app.measurement;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The hub's own preferences file and the values kept in it.
 */
public final class PrefsHolder extends BaseInitializer {
    public SharedPreferences preferences;
    public PreferenceString referrer;
    public LongPref referrerTime;

    public PrefsHolder(AppContext appContext) {
        super(appContext);
    }

    @Override
    public final boolean isPrepared() {
        preferences = getContext().getSharedPreferences("com.google.android.gms.measurement.prefs", Context.MODE_PRIVATE);
        referrer = new PreferenceString(this, "referrer", null);
        referrerTime = new LongPref(this, "referrer_time", 0);
        return false;
    }

    public final SharedPreferences getSharedPreferences() {
        ensureInitialized();
        return preferences;
    }

    /** Whether the measurement service is to be used; null until a connection attempt stored it. */
    public final Boolean shouldUseService() {
        SharedPreferences prefs = getSharedPreferences();
        return prefs.contains("use_service") ? Boolean.valueOf(prefs.getBoolean("use_service", false)) : null;
    }
}
