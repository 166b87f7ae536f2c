package com.meltavik.cleaner.phonemaster.services

import Oooo00o.o0ooOOo_2
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews
import com.meltavik.cleaner.phonemaster.AlarmReceiver
import com.meltavik.cleaner.phonemaster.R

/**
 * Goes into the foreground with the custom layout as soon as it is created.
 */
class WidgetService : Service() {
    override fun onCreate() {
        super.onCreate()
        showForegroundNotification()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    fun showForegroundNotification() {
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val contentView = RemoteViews("com.clearn.sd.jm", R.layout.custom_notification_layout)

        // Building the notification
        val notification = o0ooOOo_2.OooOO0O_2(applicationContext, AlarmReceiver.channelId)
            .o00oO0O(android.R.color.transparent)
            .o0OO00O(o0ooOOo_2.OooOOO_2())
            .OoooO0(contentView)
            .OoooooO(true)
            .OooO0oo()

        // Checking if device API level is greater or equal to API 26 (Oreo)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Uses the same channel id as CleanBroadcastReceiver. Whichever creates it first fixes
            // its importance and sound.
            val notificationChannel = NotificationChannel(
                AlarmReceiver.channelId,
                resources.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(notificationChannel)
        }

        // Start the service as a foreground service with the notification
        startForeground(0, notification)
    }
}
