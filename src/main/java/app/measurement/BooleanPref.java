/*
 * Caches one boolean stored under a non-empty key in the SharedPreferences that PrefsHolder
 * supplies, reading it lazily on the first get and writing through on each set.
 */
package app.measurement;

import androidx.annotation.WorkerThread;

import android.content.SharedPreferences;
import app.common.internal.Preconditions;

public final class BooleanPref {
	public final PrefsHolder prefs;
	public final String key;
	public final boolean defaultValue;
	public boolean value;
	/**
	 * Becomes true on the first get; later gets return the cached value without touching
	 * SharedPreferences again.
	 */
	public boolean loaded;

	public BooleanPref(PrefsHolder prefs, String key, boolean defaultValue) {
		this.prefs = prefs;
		Preconditions.checkNotEmpty(key);
		this.key = key;
		this.defaultValue = defaultValue;
	}

	@WorkerThread public final void set(boolean value) {
		final PrefsHolder prefs = this.prefs;
		final SharedPreferences preferences = prefs.getSharedPreferences();

		final String key = this.key;
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		// apply queues the disk write, and the cached value is updated right after.
		editor.apply();

		this.value = value;
	}

	@WorkerThread public final boolean get() {
		if (!loaded) {
			loaded = true;
			value = prefs.getSharedPreferences().getBoolean(key, defaultValue);
		}
		return value;
	}
}
