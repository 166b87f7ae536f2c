package com.meltavik.cleaner.phonemaster

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class AlarmReceiver : BroadcastReceiver() {

    companion object {
        val channelId = "com.sampledev.notificationDemo.channelId"
    }


    /**
     * A missing action makes the !! throw NullPointerException before the when is reached.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // The action must be present; no action is handled here
        when (intent.action!!) {

        }
    }

}
