/*
 * Hosts the app's single-activity UI: on creation it binds the layout, starts billing and the
 * install-referrer lookup, schedules alarms, sends a widget broadcast, then shows a tab chosen
 * from the launch intent. Tabs are fragments in the cl_main container. selectTab creates each one
 * once through TabFactory and tags it, and after that only hides and shows it, so every tab keeps
 * its state. The bottom navigation and the launch intent reach screens through selectTab, while a
 * Cicerone navigator is attached only between onResume and onPause. Billing results come back
 * through BillingManager callbacks and the two price callbacks, which write the public price
 * fields.
 */
package com.meltavik.cleaner.phonemaster.ui

import androidx.core.app.ActivityCompat
import androidx.core.content.PermissionChecker

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.anjlab.android.iab.v3.PurchaseInfo
import app.analytics.MeasurementFacade
import com.meltavik.cleaner.phonemaster.MyApplication
import com.meltavik.cleaner.phonemaster.R
import com.meltavik.cleaner.phonemaster.services.BatterySaverReceiver
import com.meltavik.cleaner.phonemaster.services.CleanBroadcastReceiver
import com.meltavik.cleaner.phonemaster.services.WidgetBroadCastReceiver

import java.util.Calendar

import billing.BillingManager

import com.github.terrakok.cicerone.androidx.AppNavigator
import com.github.terrakok.cicerone.androidx.FragmentScreen

import fragments.AppsManagerFragment
import fragments.CleanAnimFragment
import fragments.CleanFragment
import fragments.CoolCpuAnimFragment
import fragments.CoolCpuFragment
import fragments.EnergySavingFragment
import fragments.ExtremeModeAnimFragment
import fragments.ExtremeModeFragment
import fragments.MineFragment
import fragments.NoAdsFragment
import fragments.NormalModeFragment
import fragments.OptimizeFragment
import fragments.SplashFragment
import fragments.UltraModeFragment
import fragments.UltraModeAnimFragment

import app.fragment.PurchaseFragment

import app.prefs.AppPrefs
import utils.AlarmScheduler

import databinding.ActivityMainBinding

import app.callback.Action
import app.callback.Regulator

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener

/**
 * Implements Regulator and Action. perform() is the Action entry point and is also called from
 * initViews. The regulate overrides defer to the interface bodies.
 */
class MainActivity : AppCompatActivity(), Regulator, Action {
    /**
     * Inflated in onCreate before setContentView. Because it is lateinit, any access before that
     * throws.
     */
    lateinit var binding: ActivityMainBinding
    /**
     * Set only in setupBilling, so purchaseMonth and purchaseYear must not run before initViews
     * has called it.
     */
    lateinit var bp: BillingManager
    lateinit var finalExtremeModeUsageTime: String
    /**
     * Numeric month price, written by MonthPriceCallback once the subscription details load. It
     * stays 0.0 until then, or if loading never succeeds.
     */
    var monthPriceValue: Double = 0.0
    lateinit var mBatteryStatusReceiver: BatterySaverReceiver
    /**
     * Null until initViews registers the widget receiver. It is kept so onDestroy can unregister
     * that same instance.
     */
    var widgetReceiver: WidgetBroadCastReceiver? = null
    val mainFragmentManager: FragmentManager = supportFragmentManager

    /**
     * The price strings stay empty until the billing callbacks fill them. priceSuffix becomes the
     * last character of monthPriceText.
     */
    var monthPriceText: String = ""
    var yearPriceText: String = ""
    var priceSuffix: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Always passes false, so initViews runs with isUserNameSaved set to false from here.
        setup(false)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Request code 1 is the one perform uses for the Bluetooth connect permission, and other
        // codes get the default handling. An empty grantResults, which the platform can deliver
        // when a request is interrupted, counts as not granted.
        if (requestCode == 1) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission Granted", Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(this, "Permission was not Granted", Toast.LENGTH_LONG).show()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onResume() {
        super.onResume()
        // Cicerone applies navigation commands to the attached navigator, so the navigator is set
        // on every resume and removed on pause, before the activity leaves the foreground.
        MyApplication.requireInstance().navigatorHolder.setNavigator(fragmentNavigator)
    }

    override fun onPause() {
        MyApplication.requireInstance().navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onDestroy() {
        // Only the receiver registered in initViews is unregistered. The ?.let skips this when
        // initViews never ran.
        widgetReceiver?.let { unregisterReceiver(it) }
        super.onDestroy()
    }

    /**
     * Navigator that places Cicerone screens into the cl_main container. The empty override adds
     * no animations or other setup to the transactions it builds.
     */
    private val fragmentNavigator = object : AppNavigator(this, R.id.cl_main) {
        override fun setupFragmentTransaction(
            screen: FragmentScreen,
            fragmentTransaction: FragmentTransaction,
            currentFragment: Fragment?,
            nextFragment: Fragment
        ) {
        }
    }

    /**
     * Used both for the broadcast intent and for the receiver's filter in initViews, so the two
     * match.
     */
    val broadcastAction = "com.meltavik.cleaner.phonemaster.android.action.broadcast"
    /**
     * From Android 12 (API 31), BLUETOOTH_CONNECT is a runtime permission and must be requested.
     * On older versions no runtime request exists, so the flag is set directly.
     */
    override fun perform() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            requestPermission(Manifest.permission.BLUETOOTH_CONNECT, 1)
        } else {
            MyApplication.bluetoothPermissionGranted = true
        }
    }

    /**
     * Only forwards to initViews. It is called from onCreate with false.
     */
    fun setup(isUserNameSaved: Boolean) {
        initViews(isUserNameSaved)
    }

    fun updateBatteryLevel() {
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns the
        // last battery intent at once, without keeping any registration.
        val batteryStatus: Intent =
            registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))!!
        // -1 is the fallback when the extra is absent.
        val level: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)

        // The level is scaled to a 0–10 range and offset. Level 50 gives 2 + 5.0 - 0.5 = 6.5,
        // formatted as "6.50", which becomes "6 时. 50 分.". The comma replacement covers locales
        // whose decimal separator is a comma, since String.format uses the default locale.
        MyApplication.textTwo = String.format("%.02f", 2 + level * 10 / 100.0f - 0.5f)
            .replace(".", " 时. ")
            .replace(",", " 时. ") + " 分."
        // Same scaling with an offset of 4: level 50 gives 8.5, so textThree reads "8 时. 50 分.".
        MyApplication.textThree = String.format("%.02f", 4 + level * 10 / 100.0f - 0.5f)
            .replace(".", " 时. ")
            .replace(",", " 时. ") + " 分."
    }

    fun setupBilling() {
        // BillingManager reports back through this handler. bp is assigned before initialize is
        // called, so the handler can already use it when initialization completes.
        bp =
            BillingManager(applicationContext, "", object : BillingManager.BillingHandler {
                @SuppressLint("SuspiciousIndentation")
                override fun onBillingInitialized() {
                    // An active "month" or "year" subscription sets flagSeven. Nothing here clears
                    // the flag.
                    if (bp.isSubscribed("month") || (bp.isSubscribed("year"))) {
                        MyApplication.flagSeven = true
                    }
                    // Price details are requested for both products, and each callback writes its
                    // prices into this activity when they load.
                    bp.loadSubscriptionDetails("month", MonthPriceCallback(this@MainActivity))
                    bp.loadSubscriptionDetails("year", YearPriceCallback(this@MainActivity))

                }

                override fun onPurchaseHistoryRestored() {
                }

                override fun onProductPurchased(productId: String, details: PurchaseInfo?) {
                    // Recreating the activity reruns onCreate and initViews. Billing is set up
                    // again, so the subscription check refreshes flagSeven after a purchase.
                    recreate()
                }

                override fun onBillingError(errorCode: Int, error: Throwable?) {
                }
            })
        // Initialization starts only after the handler and bp are in place.
        bp.initialize()
    }

    /**
     * With no "whattodo" extra, the optimize tab opens. Once the tab transaction is committed, the
     * placeholder is hidden and the content view is shown.
     */
    fun showOptimizeTab(isUserNameSaved: Boolean) {
        // a notification names the tab to open in its "whattodo" extra
        selectTab(intent.getStringExtra("whattodo") ?: "optimize")
        binding.placeholderView.setVisibility(View.GONE)
        binding.contentView.setVisibility(View.VISIBLE)
    }

    fun initViews(isUserNameSaved: Boolean) {
        // The overlay starts hidden; its click listener is attached at the end of initViews.
        binding.overlayView.setVisibility(View.GONE)

        // The referrer lookup and billing both start asynchronous connections, and their results
        // arrive later in callbacks.
        fetchInstallReferrer()
        setupBilling()
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Clears any posted notifications with ids 2 and 1 when the activity starts.
        notificationManager.cancel(2)
        notificationManager.cancel(1)
        // The interval passed is 5 * 60 * 1000 = 300000 milliseconds.
        AlarmScheduler.schedule(
            this, "action_check_devic_status",
            5 * 60 * 1000
        ) //每5分钟
        // Fills MyApplication.textTwo and textThree from the current battery level before the
        // first tab is selected.
        updateBatteryLevel()
        // Each menu item maps to a selectTab tag, and the no_ads item opens the "mine" tab.
        // Returning true marks the item as selected; false leaves the selection unchanged.
        binding.bottomNavigation.setOnItemSelectedListener { menuItem ->
            when (menuItem.getItemId()) {
                R.id.nav_graph_home -> {
                    selectTab("optimize")
                    true
                }

                R.id.nav_energy_saving -> {
                    selectTab("energysaving")
                    true
                }

                R.id.no_ads -> {
                    selectTab("mine")
                    true
                }

                R.id.fragmentClean -> {
                    selectTab("clean")
                    true
                }

                else -> false
            }
        }

        // The initial tab is selected only after the navigation listener is in place.
        showOptimizeTab(isUserNameSaved)
        // Starts the Bluetooth connect permission check; the answer arrives in
        // onRequestPermissionsResult.
        perform()

        val intent = Intent(broadcastAction)
        val filter = IntentFilter(broadcastAction)
        val receiver = WidgetBroadCastReceiver()
        // The receiver is registered before sendBroadcast so that it can receive this first
        // broadcast.
        registerReceiver(receiver, filter)
        widgetReceiver = receiver
        sendBroadcast(intent)
        // Runs on every onCreate. The alarm uses an equal PendingIntent each time, so AlarmManager
        // replaces the previous alarm instead of adding another.
        scheduleCleanAlarm()
        // Setting a listener makes the overlay clickable, so while it is visible it takes taps
        // that would otherwise reach the views beneath it.
        binding.overlayView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

            }
        })

    }

    /**
     * Builds a Cicerone FragmentScreen for each tab. Every screen ignores the FragmentFactory it
     * receives and constructs the fragment directly, so each createFragment call yields a fresh
     * instance.
     */
    object TabFactory {
        fun cleanTab() = FragmentScreen { newCleanFragment(it) }
        fun cleanAnimTab() = FragmentScreen { newCleanAnimFragment(it) }
        fun energySavingTab() = FragmentScreen { newEnergySavingFragment(it) }
        fun coolCpuTab() = FragmentScreen { newCoolCpuFragment(it) }
        fun coolCpuAnimTab() = FragmentScreen { newCoolCpuAnimFragment(it) }
        fun appsManagerTab() = FragmentScreen { newAppsManagerFragment(it) }

        fun extremeModeTab() = FragmentScreen { newExtremeModeFragment(it) }
        fun extremeModeAnimTab() = FragmentScreen { newExtremeModeAnimFragment(it) }

        fun normalModeTab() = FragmentScreen { newNormalModeFragment(it) }

        fun ultraModeTab() = FragmentScreen { newUltraModeFragment(it) }
        fun ultraModeAnimTab() = FragmentScreen { newUltraModeAnimFragment(it) }
        fun optimizeTab() = FragmentScreen { newOptimizeFragment(it) }

        fun noAdsTab() = FragmentScreen { newNoAdsFragment(it) }
        fun mineTab() = FragmentScreen { newMineFragment(it) }
        fun premiumTab() = FragmentScreen { newPremiumFragment(it) }
        fun splashTab() = FragmentScreen { newSplashFragment(it) }

        /**
         * Fragments are built with their no-argument constructors, which FragmentManager also
         * relies on to recreate them after the process is restored.
         */
        fun newCleanFragment(it: FragmentFactory): Fragment = CleanFragment()
        fun newCleanAnimFragment(it: FragmentFactory): Fragment = CleanAnimFragment()
        fun newEnergySavingFragment(it: FragmentFactory): Fragment = EnergySavingFragment()
        fun newExtremeModeFragment(it: FragmentFactory): Fragment = ExtremeModeFragment()
        /**
         * The premium tab is backed by PurchaseFragment.
         */
        fun newPremiumFragment(it: FragmentFactory): Fragment = PurchaseFragment()
        fun newCoolCpuAnimFragment(it: FragmentFactory): Fragment = CoolCpuAnimFragment()
        fun newCoolCpuFragment(it: FragmentFactory): Fragment = CoolCpuFragment()
        fun newExtremeModeAnimFragment(it: FragmentFactory): Fragment = ExtremeModeAnimFragment()
        fun newUltraModeAnimFragment(it: FragmentFactory): Fragment = UltraModeAnimFragment()
        fun newAppsManagerFragment(it: FragmentFactory): Fragment = AppsManagerFragment()
        fun newMineFragment(it: FragmentFactory): Fragment = MineFragment()
        fun newNoAdsFragment(it: FragmentFactory): Fragment = NoAdsFragment()
        fun newUltraModeFragment(it: FragmentFactory): Fragment = UltraModeFragment()
        fun newNormalModeFragment(it: FragmentFactory): Fragment = NormalModeFragment()
        fun newOptimizeFragment(it: FragmentFactory): Fragment = OptimizeFragment()
        fun newSplashFragment(it: FragmentFactory): Fragment = SplashFragment()
    }

    /**
     * Calls the Regulator interface's default body and adds nothing of its own.
     */
    override fun regulateCPUAnim(isAnimationRunning: Boolean, index: Int) {
        super.regulateCPUAnim(isAnimationRunning, index)
    }

    /**
     * Likewise defers to the Regulator interface's default body.
     */
    override fun regulate(isNextPage: Boolean, index: Int) {
        super.regulate(isNextPage, index)
    }

    /**
     * Connects to the Play install referrer service asynchronously. Every outcome is reported
     * through trackReferrer, using the response name as the value when no referrer string is
     * available.
     */
    fun fetchInstallReferrer() {
        val referrerClient = InstallReferrerClient.newBuilder(this).build()

        referrerClient.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                when (responseCode) {
                    // On OK, the referrer string is read and reported, then the connection is
                    // closed.
                    InstallReferrerClient.InstallReferrerResponse.OK -> {
                        // Connection established.
                        trackReferrer(referrerClient.installReferrer.installReferrer)
                        referrerClient.endConnection()

                    }

                    // The remaining codes send the code's name in place of a referrer, so
                    // analytics can tell these outcomes apart from real referrers.
                    InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                        trackReferrer("FEATURE_NOT_SUPPORTED")
                    }

                    InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                        // Connection couldn't be established.
                        trackReferrer("SERVICE_UNAVAILABLE")
                    }

                    InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR -> {
                        trackReferrer("DEVELOPER_ERROR")
                    }

                    InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED -> {
                        trackReferrer("SERVICE_DISCONNECTED")
                    }
                }
            }

            // Called if the service connection drops after setup, and reported the same way.
            override fun onInstallReferrerServiceDisconnected() {
                // Connection lost.
                trackReferrer("onInstallReferrerServiceDisconnected")
            }
        })
    }

    /**
     * Single point through which every referrer outcome reaches analytics.
     */
    private fun trackReferrer(referrer: String) {
        sendCampaignAnalytics(referrer)
    }

    /**
     * Logs three events with the same bundle, whose seven keys all hold the one parsed value.
     * Example: "utm_source=a&utm_medium=b" yields "utm_source=a" under campaign, medium, source
     * and the other keys.
     */
    fun sendCampaignAnalytics(utmSource: String) {
        val parsedCampaign = parseCampaign(utmSource)

        // A new facade is created on each call rather than kept in a field.
        val analytics = MeasurementFacade.create(this)
        val bundle = Bundle()

        bundle.putString("campaign", parsedCampaign)
        bundle.putString("medium", parsedCampaign)
        bundle.putString("source", parsedCampaign)
        bundle.putString("aclid", parsedCampaign)
        bundle.putString("content", parsedCampaign)
        bundle.putString("cp1", parsedCampaign)
        bundle.putString("value", parsedCampaign)

        analytics.logEvent("app", "traffic_id", bundle)
        analytics.logEvent("app", "app_open", bundle)
        analytics.logEvent("app", "campaign_details", bundle)

    }

    /**
     * Shows the fragment for tag, creating it on first use and reusing it afterwards, so hidden
     * tabs keep their state.
     */
    fun selectTab(tag: String) {
        val fragmentManager = supportFragmentManager

        // The first visible fragment in the manager is taken as the current tab.
        val currentFragment: Fragment? =
            fragmentManager.fragments.find { it.isVisible }
        val targetFragment = fragmentManager.findFragmentByTag(tag)
        // Selecting the tab already on screen does nothing and commits no transaction.
        if (currentFragment != null && targetFragment != null && currentFragment === targetFragment) return

        val fragmentTransaction = fragmentManager.beginTransaction()
        // A missing tag means the tab was never added. It is created through TabFactory and added
        // under the tag, so the next findFragmentByTag finds it. Example: optimize, then clean,
        // adds both; switching back to optimize finds it, hides clean and shows optimize.
        if (targetFragment == null) {
            when (tag) {
                "splash" -> fragmentTransaction.add(
                    R.id.cl_main,
                    TabFactory.splashTab().createFragment(fragmentManager.fragmentFactory),
                    tag
                )

                "energysaving" -> fragmentTransaction.add(
                    R.id.cl_main, TabFactory.energySavingTab()
                        .createFragment(fragmentManager.fragmentFactory), tag
                )

                "coolcpu" -> fragmentTransaction.add(
                    R.id.cl_main, TabFactory.coolCpuTab()
                        .createFragment(fragmentManager.fragmentFactory), tag
                )

                "appsmanager" -> fragmentTransaction.add(
                    R.id.cl_main, TabFactory.appsManagerTab()
                        .createFragment(fragmentManager.fragmentFactory), tag
                )

                "coolcpuanim" -> fragmentTransaction.add(
                    R.id.cl_main, TabFactory.coolCpuAnimTab()
                        .createFragment(fragmentManager.fragmentFactory), tag
                )

                "mine" -> fragmentTransaction.add(
                    R.id.cl_main, TabFactory.mineTab().createFragment(
                        fragmentManager.fragmentFactory
                    ), tag
                )

                "clean" -> fragmentTransaction.add(
                    R.id.cl_main, TabFactory.cleanTab()
                        .createFragment(fragmentManager.fragmentFactory), tag
                )
                "normalmode" -> fragmentTransaction.add(
                    R.id.cl_main,
                    TabFactory.normalModeTab().createFragment(fragmentManager.fragmentFactory),
                    tag
                )

                "cleananim" -> fragmentTransaction.add(
                    R.id.cl_main, TabFactory.cleanAnimTab()
                        .createFragment(fragmentManager.fragmentFactory), tag
                )

                "premium" -> fragmentTransaction.add(
                    R.id.cl_main, TabFactory.premiumTab().createFragment(
                        fragmentManager.fragmentFactory
                    ), tag
                )

                "noads" -> fragmentTransaction.add(
                    R.id.cl_main,
                    TabFactory.noAdsTab().createFragment(fragmentManager.fragmentFactory),
                    tag
                )

                "ultramodeanim" -> fragmentTransaction.add(
                    R.id.cl_main, TabFactory.ultraModeAnimTab()
                        .createFragment(fragmentManager.fragmentFactory), tag
                )

                "extrememodeanim" -> fragmentTransaction.add(
                    R.id.cl_main, TabFactory.extremeModeAnimTab()
                        .createFragment(fragmentManager.fragmentFactory), tag
                )
                "extrememode" -> fragmentTransaction.add(
                    R.id.cl_main, TabFactory.extremeModeTab().createFragment(
                        fragmentManager.fragmentFactory
                    ), tag
                )

                "ultramode" -> fragmentTransaction.add(
                    R.id.cl_main, TabFactory.ultraModeTab()
                        .createFragment(fragmentManager.fragmentFactory), tag
                )

                "optimize" -> fragmentTransaction.add(
                    R.id.cl_main, TabFactory.optimizeTab().createFragment(
                        fragmentManager.fragmentFactory
                    ), tag
                )

            }
        }
        // The old tab is hidden, not removed, so its view and state stay in the manager.
        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment)
        }
        // A newly added fragment is visible by default. Only a fragment found by tag, which was
        // hidden earlier, needs show.
        if (targetFragment != null) {
            fragmentTransaction.show(targetFragment)
        }
        // commit is asynchronous, so the switch takes effect when the transaction runs, not when
        // this method returns.
        fragmentTransaction.commit()
    }

    /**
     * Starts the purchase flow for the "month" product, the same id checked in
     * onBillingInitialized. A completed purchase arrives in onProductPurchased, and setupBilling
     * must have run first.
     */
    fun purchaseMonth() {
        bp.subscribe(this, "month")
    }

    /**
     * Same flow for the "year" product.
     */
    fun purchaseYear() {
        bp.subscribe(this, "year")
    }

    /**
     * Sets a daily repeating wake-up alarm at 05:12:00 local time that broadcasts to
     * CleanBroadcastReceiver.
     */
    fun scheduleCleanAlarm() {
        val targetTime = Calendar.getInstance()
        val currentTime = Calendar.getInstance()

        val targetHour = 5
        val targetMinute = 12

        targetTime.set(Calendar.HOUR_OF_DAY, targetHour)
        targetTime.set(Calendar.MINUTE, targetMinute)
        targetTime.set(Calendar.SECOND, 0)

        // If the current time is after the target time today, set the target time for tomorrow
        if (currentTime.after(targetTime)) {
            // Example: at 09:00, today's 05:12 has passed, so the first alarm fires at 05:12
            // tomorrow. At 03:00, it fires at 05:12 today.
            targetTime.add(Calendar.DAY_OF_MONTH, 1)
        }
        // Request code 0 and an explicit intent to CleanBroadcastReceiver identify this
        // PendingIntent. FLAG_IMMUTABLE states its mutability, which Android 12 and later require
        // for every PendingIntent.
        val alarmIntent = PendingIntent.getBroadcast(
            this,
            /* requestCode = */ 0,
            /* intent = */ Intent(this, CleanBroadcastReceiver::class.java),
            PendingIntent.FLAG_IMMUTABLE
        )
        val am: AlarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
        // RTC_WAKEUP uses wall-clock time and wakes the device. INTERVAL_DAY repeats the alarm
        // every 24 hours from the first trigger.
        am.setRepeating(
            AlarmManager.RTC_WAKEUP,
            /* triggerAtTime = */ targetTime.timeInMillis,
            AlarmManager.INTERVAL_DAY,
            alarmIntent
        )
    }
    /**
     * Reads the "user_name" boolean from AppPrefs, defaulting to false when the key is absent.
     */
    @SuppressLint("CommitPrefEdits")
    fun isUserNameSaved(): Boolean = AppPrefs.prefs
        .getBoolean("user_name", false)

    /**
     * Keeps only the text before the first "&". A string without "&" is returned unchanged, and
     * "&x" yields an empty string.
     */
    fun parseCampaign(utmSource: String): String = if ("&" in utmSource) {
        utmSource.split("&")[0]
    } else {
        utmSource
    }

    /**
     * If the permission is already granted, the Bluetooth flag is set at once and nothing is
     * requested. Otherwise both branches issue the same request, and the answer comes back to
     * onRequestPermissionsResult with requestCode.
     */
    fun requestPermission(permission: String, requestCode: Int) {
        val permissionCheck = PermissionChecker.checkSelfPermission(applicationContext, permission)
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                ActivityCompat.requestPermissions(
                    this@MainActivity,
                    arrayOf(permission),
                    requestCode
                )

            } else {
                ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)
            }
        } else {
            MyApplication.bluetoothPermissionGranted = true
        }
    }
}
