/*
 * Keeps a BatterySaverReceiver registered for as long as the service lives. onCreate registers it
 * through the receiver's application-context call, and onDestroy unregisters that same instance
 * through applicationContext, the context it was registered on.
 */
package com.meltavik.cleaner.phonemaster.services

import android.app.Service
import android.content.Intent
import android.os.IBinder

class BatteryService : Service() {
    var receiver: BatterySaverReceiver? = null

    override fun onCreate() {
        super.onCreate()
        val batteryReceiver = BatterySaverReceiver()
        batteryReceiver.registerPowerReceiver(this)
        receiver = batteryReceiver
    }

    override fun onDestroy() {
        receiver?.let { applicationContext.unregisterReceiver(it) }
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }
}
