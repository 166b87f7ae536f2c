/*
 * Process-wide wrapper around the default SharedPreferences. Its typed getters fall back to 0,
 * false or "", and its setters commit synchronously. getInstance creates the singleton lazily with
 * double-checked locking, but preferences stays null until init runs, so any get or put before
 * init throws NullPointerException. Only the first init takes effect; later calls are ignored.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsStore {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    public static volatile PrefsStore instance;

    public SharedPreferences preferences;
    public Context context;

    public static PrefsStore getInstance(){
        if (instance == null) {
            synchronized (PrefsStore.class) {
                if (instance == null) {
                    instance = new PrefsStore();
                }
            }
        }
        return instance;
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }
    /**
     * Removes every key, including the device id and user fields that AppUtil stores.
     */
    public void clear() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    public Boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public Boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public float getFloat(String key) {
        return preferences.getFloat(key, 0);
    }

    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    /**
     * A missing key reads as "", so callers cannot tell an absent key from a stored empty value.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * commit writes on the calling thread and blocks until done; its boolean result is dropped
     * here and in the other setters.
     */
    public void putBoolean(String key, final boolean value) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value).commit();

    }

    /**
     * The first context passed is kept for the life of the process; any later context is ignored.
     */
    public void init(Context context) {
        if (this.context == null) {
            this.context = context;
            this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    public void putFloat(String key, final float value) {


        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key, value).commit();

    }

    public void putInt(String key, final int value) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value).commit();

    }

    public void putString(String key, final String value) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value).commit();

    }

    public void putLong(String key, final long value) {


        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value).commit();

    }

    public void remove(String key) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();

    }

}
