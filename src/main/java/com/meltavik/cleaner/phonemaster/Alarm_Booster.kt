/*
 * When its alarm fires, stores "1" under the "booster" key in AppPrefs, written asynchronously
 * through apply().
 */
package com.meltavik.cleaner.phonemaster

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.prefs.AppPrefs

class Alarm_Booster : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        var editor = AppPrefs.prefs.edit()
        editor.putString("booster","1").apply()
    }
}
