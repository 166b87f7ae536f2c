/*
 * When its alarm fires, records "1" under the "junk" key in AppPrefs and tells observers through a
 * shared LiveData.
 */
package com.meltavik.cleaner.phonemaster

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import app.prefs.AppPrefs

class Alarm_Junk : BroadcastReceiver() {

    companion object {
        /**
         * postValue lets the receiver set this off the main thread, and observers see true on the
         * main thread.
         */
        var junkStatus: MutableLiveData<Boolean> = MutableLiveData()
    }

    override fun onReceive(context: Context, intent: Intent) {
        var editor = AppPrefs.prefs.edit()
        editor.putString("junk","1").apply()

        try {
            junkStatus.postValue(true)
        }
        catch (ex: Exception){

        }
    }
}
