/*
 * Application entry point that exposes itself as a static instance and hands startup work to
 * AppInitializer. It owns one Cicerone, and screens reach its router and navigator holder through
 * fromActivity or requireInstance. The companion holds process-wide flags, drawables and strings
 * that other code reads and writes. They go back to their defaults whenever the process restarts.
 */
package com.meltavik.cleaner.phonemaster

import android.app.Activity
import android.app.Application
import android.graphics.drawable.Drawable
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import startup.AppInitializer

class MyApplication : Application() {
    private val cicerone: Cicerone<Router> = Cicerone.create()

    companion object {
        // Calling requireInstance before onCreate assigns this throws
        // UninitializedPropertyAccessException.
        lateinit var sInstance: MyApplication
            private set
        var flagOne = false
        var flagTwo = false
        var flagThree = false
        var drawableOne: Drawable? = null

        var flagFour = false
        var flagFive = false
        var flagSix = false
        var flagSeven = true
        var flagEight = false
        var bluetoothPermissionGranted = false
        var drawableTwo: Drawable? = null
        var drawableFive: Drawable? = null
        var drawableThree: Drawable? = null
        var drawableFour: Drawable? = null

        fun fromActivity(activity: Activity): MyApplication = activity.application as MyApplication
        fun requireInstance(): MyApplication = sInstance
        val userAgreementKey = "is_confirm_user_agreement"
        val packageName = "com.clearn.sd.jm"
        @JvmField
        var textOne = ""
        var textTwo = ""
        var textThree = ""
    }

    /**
     * Both getters use the single Cicerone, so router commands reach whichever navigator is
     * attached to this holder.
     */
    val navigatorHolder: NavigatorHolder
        get() {
            return cicerone.getNavigatorHolder()
        }

    val router: Router
        get() {
            return cicerone.router
        }
    val appId = "YOUR_APP_ID"

    val isEnabled: Boolean
        get() {
            return true
        }
    override fun onCreate() {
        super.onCreate()
        // This is assigned before AppInitializer runs, so code it triggers can already call
        // requireInstance.
        sInstance = this
        AppInitializer.init(this)
    }
}
