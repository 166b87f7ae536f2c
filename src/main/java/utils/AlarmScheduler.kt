/*
 * Builds a broadcast PendingIntent for AlarmReceiver that carries the action, and sets it as a
 * repeating RTC_WAKEUP alarm whose first run is one interval from now. The request code is 0 for
 * every action, but the action is part of intent equality, so each action gets its own alarm.
 * Scheduling the same action again replaces the earlier alarm.
 */
package utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.meltavik.cleaner.phonemaster.AlarmReceiver

/** Repeating alarms that deliver an action to AlarmReceiver. */
object AlarmScheduler {
    fun schedule(context: Context, action: String, intervalMillis: Long) {
        val intent = Intent(context, AlarmReceiver::class.java).setAction(action)
        val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Repeating alarms are inexact on current Android, so delivery can drift around the
        // interval; the wake-up type lets them fire while the device sleeps.
        alarmManager.setRepeating(
            AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMillis, intervalMillis, pendingIntent
        )
    }
}
