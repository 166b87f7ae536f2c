/*
 * Posts a notification each time this receiver gets a broadcast, and tapping it opens
 * MainActivity. It builds the notification, makes sure its channel exists on Android 8 and later,
 * and then posts it under a fixed id.
 */
package com.meltavik.cleaner.phonemaster

import androidx.core.app.NotificationCompat
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.meltavik.cleaner.phonemaster.ui.MainActivity

class AlarmBroadCastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val mainIntent = Intent(context, MainActivity::class.java)
        // With both flags, an existing MainActivity receives the intent, and any activities above
        // it are cleared, instead of a new instance being stacked on top.
        mainIntent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val pendingIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_IMMUTABLE)
        // This channel id must match the one created below, or Android 8 and later drop the
        // notification.
        val notification = NotificationCompat.Builder(context, "com.meltavik.cleaner.phonemaster.channelId")
            .setContentTitle(context.resources.getString(R.string.title_notefication))
            .setContentText(context.resources.getString(R.string.detail_notification))
            .setSmallIcon(R.drawable.logo)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
            .build()
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26. Creating a channel whose id already exists does not
        // duplicate it, so repeating this on every broadcast is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(NotificationChannel(
                "com.meltavik.cleaner.phonemaster.channelId", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        // Because the id is always 0, each new broadcast replaces the previous notification rather
        // than adding another.
        notificationManager.notify(0, notification)
    }
}
