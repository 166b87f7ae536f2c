/*
 * Posts the cleaning notification with id 1 whenever this receiver fires. Tapping R.id.btn_clean
 * in its custom layout opens MainActivity through a task stack, with the extra "whattodo" set to
 * "optimize". On API 26+ it first creates the AlarmReceiver.channelId channel with the default
 * notification sound.
 */
package com.meltavik.cleaner.phonemaster.services

import androidx.core.app.NotificationCompat
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews
import com.meltavik.cleaner.phonemaster.AlarmReceiver
import com.meltavik.cleaner.phonemaster.R
import com.meltavik.cleaner.phonemaster.ui.MainActivity

class CleanBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val contentView = RemoteViews("com.clearn.sd.jm", R.layout.clean_notification_layout)
        val mainActivityIntent = Intent(context, MainActivity::class.java)
        mainActivityIntent.putExtra("whattodo", "optimize")
        // TaskStackBuilder gives the opened activity a back stack built from its declared parent
        // activities.
        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addNextIntent(mainActivityIntent)
        // Matching ignores extras, so the request code (the notification's id) keeps this
        // PendingIntent apart from the battery notification's.
        val pendingIntent = stackBuilder.getPendingIntent(1, PendingIntent.FLAG_MUTABLE)

        // Setting onClick on the specific view in custom notification layout
        contentView.setOnClickPendingIntent(R.id.btn_clean, pendingIntent)

        // Building the notification
        val notification = NotificationCompat.Builder(context, AlarmReceiver.channelId)
            .setSmallIcon(R.drawable.logo)
            .setCustomContentView(contentView)
            .setAutoCancel(true)
            .build()
        val alarmSound: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Checking if device API level is greater or equal to API 26 (Oreo)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not change its importance or sound,
            // so whichever of this receiver and WidgetService creates it first fixes those
            // settings.
            val notificationChannel = NotificationChannel(
                AlarmReceiver.channelId,
                context.resources.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationChannel.setSound(
                alarmSound,
                AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build()
            )
            notificationManager.createNotificationChannel(notificationChannel)
        }
        // Id 1 replaces any earlier cleaning notification instead of adding a second one, and
        // auto-cancel removes it once tapped.
        notificationManager.notify(1, notification)
    }
}
