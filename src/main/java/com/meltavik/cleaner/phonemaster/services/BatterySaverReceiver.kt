/*
 * Watches power and battery broadcasts and shows or clears a custom notification, id 2 on channel
 * "battery", whose R.id.ll_batterysaver view opens MainActivity. registerPowerReceiver keeps the
 * application context and registers this instance, after which every broadcast runs onReceive.
 * onReceive rebuilds the notification and acts on the battery percentage and charging status.
 * hasActivityIntent checks for the PendingIntent that onReceive creates.
 */
package com.meltavik.cleaner.phonemaster.services

import androidx.core.app.NotificationCompat
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.widget.RemoteViews
import com.meltavik.cleaner.phonemaster.R
import com.meltavik.cleaner.phonemaster.ui.MainActivity

class BatterySaverReceiver : BroadcastReceiver() {
    /**
     * Counts onReceive calls on this instance.
     */
    private var counter = 0
    private lateinit var context: Context

    fun setContext(context: Context) {
        this.context = context
    }

    fun setCounter(counter: Int) {
        this.counter = counter
    }

    fun getCounter(): Int {
        return this.counter
    }

    fun getContext(): Context {
        return this.context
    }

    override fun onReceive(context: Context, intent: Intent?) {
        setContext(context)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val contentView = RemoteViews("com.clearn.sd.jm", R.layout.battery_notification_layout)

        val mainActivityIntent = Intent(context, MainActivity::class.java)
        mainActivityIntent.putExtra("whattodo", "energysaving")
        // Request code 2 is the one hasActivityIntent looks up.
        val pendingIntent = PendingIntent.getActivity(context, 2, mainActivityIntent, PendingIntent.FLAG_MUTABLE)

        counter++

        // Setting onClick on the specific view in custom notification layout
        contentView.setOnClickPendingIntent(R.id.ll_batterysaver, pendingIntent)
        val CHANNEL_ID = "battery"

        // Building the notification
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_clean_ram)
            .setCustomContentView(contentView)
            .setAutoCancel(true)
            .build()

        // Checking if device API level is greater or equal to API 26 (Oreo)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = android.app.NotificationChannel(
                CHANNEL_ID,
                context.resources.getString(R.string.app_name) + CHANNEL_ID,
                android.app.NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(channel)
        }
        // Power connected and disconnected broadcasts carry no battery extras, so all three values
        // read -1 for them.
        val level = intent!!.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)

        // Are we charging / charged?
        val isCharging =
            status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL

        // Adding FLAG_AUTO_CANCEL to notification's flags
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL

        // Level 30 of scale 100 gives 30.0, and level 150 of scale 500 also gives 30.0; the -1/-1
        // defaults give 100.0, which matches no case below.
        val batteryPct = level * 100 / scale.toFloat()
        // Only exactly 20, 30 or 75 percent act; any other reading leaves an already shown
        // notification as it is.
        if (batteryPct == 30F || batteryPct == 20F || batteryPct == 75F) {
            if (isCharging != true) {
                notificationManager.notify(2, notification)
            } else {
                notificationManager.cancel(2)
            }
        }
    }

    fun registerPowerReceiver(context: Context) {
        setContext(context.applicationContext)
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED)
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED)
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers its current value to onReceive
        // at once; BatteryService unregisters through applicationContext, the same context used
        // here.
        this.context.registerReceiver(this, intentFilter)
    }

    /**
     * With FLAG_NO_CREATE, getActivity returns null rather than creating one, so this is true only
     * if a matching PendingIntent with request code 2 already exists.
     */
    fun hasActivityIntent(context: Context?, intent: Intent?): Boolean {
        return PendingIntent.getActivity(
            context,
            2,
            intent,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_NO_CREATE
        ) != null
    }
}
