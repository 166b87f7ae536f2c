package app.prefs

import android.content.Context
import com.meltavik.cleaner.phonemaster.MyApplication

/**
 * Created on first access to AppPrefs, so MyApplication.sInstance must be ready by then.
 */
class AppPrefs {
    companion object {
        val prefs = MyApplication.sInstance.getSharedPreferences("cleaner_prefs", Context.MODE_PRIVATE)
    }
}
