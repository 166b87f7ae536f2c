/*
 * Reacts to any broadcast it receives, whatever the intent's action, by starting WidgetService and
 * then BatteryService. startService on a service that is already running only delivers another
 * start command to it.
 */
package com.meltavik.cleaner.phonemaster.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Starts the widget's foreground service and the battery service. */
class WidgetBroadCastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        context.startService(Intent(context, WidgetService::class.java))
        context.startService(Intent(context, BatteryService::class.java))
    }
}
