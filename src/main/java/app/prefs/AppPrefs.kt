package app.prefs

import android.content.Context
import com.meltavik.cleaner.phonemaster.MyApplication

/**
 * Created on first access to AppPrefs, so MyApplication.instance must be ready by then.
 */
object AppPrefs {
    val prefs = MyApplication.instance.getSharedPreferences("cleaner_prefs", Context.MODE_PRIVATE)
}
