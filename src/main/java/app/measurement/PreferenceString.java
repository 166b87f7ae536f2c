/*
 * Keeps one string from a PrefsHolder's shared preferences in memory. get reads it lazily on first
 * use, and set writes it with apply and updates the cached copy.
 */
package app.measurement;

import android.content.SharedPreferences;

import androidx.annotation.WorkerThread;
import app.common.internal.Preconditions;

public final class PreferenceString {
   public final String key;
   public String cachedValue;
   public boolean loaded;
   public final PrefsHolder preferences;

   public PreferenceString(PrefsHolder preferences, String key, String defaultValue) {
      this.preferences = preferences;
      Preconditions.checkNotEmpty(key);
      this.key = key;
   }

   @WorkerThread
   public final String get() {
      if (!this.loaded) {
         this.loaded = true;
         // A missing key reads as null. Because loaded is already true, a null result is cached
         // too, and later calls skip the store.
         this.cachedValue = this.preferences.getSharedPreferences().getString(this.key, null);
      }

      return this.cachedValue;
   }

   @WorkerThread
   public final void set(String value) {
      SharedPreferences.Editor editor = this.preferences.getSharedPreferences().edit();
      editor.putString(this.key, value);
      editor.apply();
      this.cachedValue = value;
   }
}
