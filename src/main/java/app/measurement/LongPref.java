/*
 * Caches one long preference under a non-empty key, loading it from PrefsHolder's
 * SharedPreferences on the first get and writing through on each set.
 */
package app.measurement;

import androidx.annotation.WorkerThread;

import android.content.SharedPreferences;
import app.common.internal.Preconditions;

public final class LongPref {
	public final PrefsHolder prefs;
	public final String key;
	public final long defaultValue;
	public long value;
	public boolean loaded;

	public LongPref(PrefsHolder prefs, String key, long defaultValue) {
		this.prefs = prefs;
		Preconditions.checkNotEmpty(key);
		this.key = key;
		this.defaultValue = defaultValue;
	}

	@WorkerThread public final long get() {
		if (!loaded) {
			loaded = true;
			value = prefs.getSharedPreferences().getLong(key, defaultValue);
		}
		return value;
	}

	/**
	 * Stores through apply and updates the cache but leaves loaded alone, so a later first get
	 * still reads SharedPreferences.
	 */
	@WorkerThread public final void set(long value) {
		SharedPreferences prefs = this.prefs.getSharedPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, value);
		editor.apply();

		this.value = value;
	}
}
