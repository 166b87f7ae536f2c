/*
 * Runs as a foreground service from the moment it is created. It shows an ongoing custom-layout
 * notification with id 3 on the AlarmReceiver.channelId channel it shares with
 * CleanBroadcastReceiver.
 */
package com.meltavik.cleaner.phonemaster.services

import androidx.core.app.NotificationCompat
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews
import com.meltavik.cleaner.phonemaster.AlarmReceiver
import com.meltavik.cleaner.phonemaster.R

class WidgetService : Service() {
    override fun onCreate() {
        super.onCreate()
        // Calling this from onCreate puts the service in the foreground before any start command
        // runs, which a service started with startForegroundService must do promptly.
        showForegroundNotification()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Builds the notification, makes sure the channel exists on API 26+, and only then calls
     * startForeground, since the channel has to exist before the notification is posted.
     */
    fun showForegroundNotification() {
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val contentView = RemoteViews("com.clearn.sd.jm", R.layout.custom_notification_layout)

        // Building the notification
        val notification = NotificationCompat.Builder(applicationContext, AlarmReceiver.channelId)
            .setSmallIcon(R.drawable.logo)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomContentView(contentView)
            .setOngoing(true)
            .build()

        // Checking if device API level is greater or equal to API 26 (Oreo)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                AlarmReceiver.channelId,
                resources.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(notificationChannel)
        }

        // Start the service as a foreground service with the notification (its id must not be 0)
        startForeground(3, notification)
    }
}
