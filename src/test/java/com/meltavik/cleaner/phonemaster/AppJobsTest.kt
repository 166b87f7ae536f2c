/*
 * Exercises the app's background jobs and entry screens under Robolectric. This covers receivers
 * that post notifications, scheduled alarms, foreground services, the Bluetooth permission
 * request, premium pricing backed by a billing store, and install-referrer events reaching the
 * analytics server. Each test starts with measurement recorded, AppPrefs cleared and a sticky
 * battery broadcast at level 50. Most tests then build MainActivity through main, which runs setup
 * and drains the main looper. Work finished on other threads is awaited with until. Static flags
 * on MyApplication are set explicitly by the tests that read them.
 */
package com.meltavik.cleaner.phonemaster

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.BatteryManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import app.fragment.PurchaseFragment
import app.measurement.MeasurementHosts
import app.prefs.AppPrefs
import backend.AnalyticsServer
import com.google.android.material.card.MaterialCardView
import com.meltavik.cleaner.phonemaster.services.BatteryService
import com.meltavik.cleaner.phonemaster.services.BatterySaverReceiver
import com.meltavik.cleaner.phonemaster.services.CleanBroadcastReceiver
import com.meltavik.cleaner.phonemaster.services.WidgetService
import com.meltavik.cleaner.phonemaster.ui.MainActivity
import fragments.EnergySavingFragment
import fragments.NoAdsFragment
import fragments.OptimizeFragment
import java.time.Duration
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPendingIntent
import org.robolectric.shadows.ShadowToast

/** A6–A15: notifications, alarms, services, billing, install referrer and the Bluetooth permission. */
@RunWith(RobolectricTestRunner::class)
class AppJobsTest {
    /**
     * Getters rather than stored values, so each access uses the application Robolectric created
     * for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val alarms get() = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    @Before
    fun device() {
        // Runs before any activity is built, so measurement is recorded for the whole test.
        TestHosts.recordMeasurement()
        // commit writes synchronously, so booster or junk markers left by an earlier test are gone
        // before this test reads them.
        AppPrefs.prefs.edit().clear().commit()
        // Sticky, so code that asks for the current battery state gets level 50 at once; the
        // estimate test's expected texts depend on this level.
        app.sendStickyBroadcast(TestHosts.battery(50))
    }

    /**
     * Runs every task queued on the main looper, including posted work and delivered broadcasts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Each call builds a new MainActivity from the given intent, so the intent a notification
     * started can be replayed into a fresh activity.
     */
    private fun main(intent: Intent = Intent(app, MainActivity::class.java)) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }

    /** Runs the main looper until [done] holds, for work that other threads hand back to it. */
    private fun until(done: () -> Boolean) {
        // Every pass advances the looper clock by 10 ms so delayed posts also run, and sleeps so
        // other threads progress. The final assert fails the test if five seconds pass before done
        // holds.
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    /**
     * single throws unless exactly one fragment is visible, so this also checks that switching
     * hides the previous tab.
     */
    private fun visibleTab(main: MainActivity) = main.supportFragmentManager.fragments.single { it.isVisible }

    @Test
    fun eachNotificationTapOpensItsOwnTab_inEitherOrder() {
        fun postClean() = CleanBroadcastReceiver().onReceive(app, Intent())
        fun postBattery() = BatterySaverReceiver().onReceive(app, TestHosts.battery(30))
        // Inflates the posted notification's custom layout to reach a button view; id 1 is the
        // clean notification and id 2 the battery one.
        fun button(id: Int, view: Int) = shadowOf(notifications).getNotification(id).contentView.apply(app, null).findViewById<View>(view)
        // The click fires the button's pending intent. The activity it started is then built from
        // that intent, and its visible tab is returned.
        fun tap(button: View): Fragment = button.performClick().let { visibleTab(main(shadowOf(app).nextStartedActivity)) }
        // Runs both posting orders, so the notification posted second cannot take over the tab the
        // first one should open.
        for (order in listOf(listOf(::postClean, ::postBattery), listOf(::postBattery, ::postClean))) {
            // Clears recorded pending intents between rounds, so the second order starts with none
            // left from the first.
            ShadowPendingIntent.reset()
            order.forEach { it() }
            val battery = button(2, R.id.ll_batterysaver)
            val clean = button(1, R.id.btn_clean)
            assertTrue(tap(battery) is EnergySavingFragment)
            assertTrue(tap(clean) is OptimizeFragment)
        }
    }

    @Test
    fun batteryEstimatesFollowTheLevel() {
        main()
        // Both expected texts belong to the sticky level of 50 set up before each test.
        assertEquals("6 时. 50 分.", MyApplication.textTwo)
        assertEquals("8 时. 50 分.", MyApplication.textThree)
    }

    @Test
    fun dailyCleanAlarmPostsTheCleanNotification() {
        main()
        // Exactly one alarm repeats daily. Its first trigger must be at 05:12 local time and still
        // in the future.
        val alarm = shadowOf(alarms).scheduledAlarms.single { it.interval == AlarmManager.INTERVAL_DAY }
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(5, at.get(Calendar.HOUR_OF_DAY))
        assertEquals(12, at.get(Calendar.MINUTE))
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis())
        // The pending intent's saved intent is what the alarm would deliver, so it is handed
        // straight to the receiver below.
        val fired = shadowOf(alarm.operation).savedIntent
        assertEquals(CleanBroadcastReceiver::class.java.name, fired.component!!.className)

        CleanBroadcastReceiver().onReceive(app, fired)
        // The clean notification uses id 1, the custom clean layout, and a channel that must
        // already exist.
        val posted = shadowOf(notifications).getNotification(1)
        assertEquals(R.layout.clean_notification_layout, posted.contentView.layoutId)
        assertEquals("com.clearn.sd.jm", posted.contentView.`package`)
        assertNotNull(notifications.getNotificationChannel(AlarmReceiver.channelId))
        assertNotNull(posted.contentView.apply(app, null).findViewById<View>(R.id.btn_clean))
    }

    @Test
    fun deviceStatusAlarmTargetsAlarmReceiverEveryFiveMinutes() {
        main()
        // 5 × 60 × 1000 ms is five minutes, and exactly one scheduled alarm repeats at that
        // interval.
        val alarm = shadowOf(alarms).scheduledAlarms.single { it.interval == 5 * 60 * 1000L }
        val fired = shadowOf(alarm.operation).savedIntent
        assertEquals(AlarmReceiver::class.java.name, fired.component!!.className)
        assertEquals("action_check_devic_status", fired.action)
        // Runs the receiver on the delivered intent; any exception it throws fails the test.
        AlarmReceiver().onReceive(app, fired)
    }

    @Test
    fun widgetBroadcastStartsForegroundWidgetAndBatteryNotifications() {
        main()
        // Drains every started service intent and keeps only those without an action, in start
        // order: widget first, then battery.
        val started = generateSequence { shadowOf(app).nextStartedService }.filter { it.action == null }.mapNotNull { it.component?.className }.toList()
        assertEquals(listOf(WidgetService::class.java.name, BatteryService::class.java.name), started)

        val widget = Robolectric.buildService(WidgetService::class.java).create().get()
        // The widget service must still be in the foreground, under notification id 3 with the
        // logo icon.
        assertTrue(shadowOf(widget).isForegroundStopped.not())
        assertEquals(3, shadowOf(widget).lastForegroundNotificationId)
        assertEquals(R.drawable.logo, shadowOf(widget).lastForegroundNotification.icon)

        // Created before the broadcasts below, so they are delivered to it.
        Robolectric.buildService(BatteryService::class.java).create()
        app.sendBroadcast(TestHosts.battery(20))
        idle()
        // At level 20 and not charging, the battery notification is posted as id 2.
        assertEquals(R.layout.battery_notification_layout, shadowOf(notifications).getNotification(2).contentView.layoutId)
        app.sendBroadcast(TestHosts.battery(30, BatteryManager.BATTERY_STATUS_CHARGING))
        idle()
        // Charging at level 30 removes it, and a later level of 42 does not post it again.
        assertNull(shadowOf(notifications).getNotification(2))
        app.sendBroadcast(TestHosts.battery(42))
        idle()
        assertNull(shadowOf(notifications).getNotification(2))
    }

    @Test
    fun reminderAndMarkerReceivers() {
        // Posts the reminder as id 0 with the app's notification title, on a channel that must
        // exist.
        AlarmBroadCastReceiver().onReceive(app, Intent())
        val reminder = shadowOf(notifications).getNotification(0)
        assertEquals(app.getString(R.string.title_notefication), shadowOf(reminder).contentTitle)
        assertNotNull(notifications.getNotificationChannel(reminder.channelId))

        // Alarm_Booster and Alarm_Junk each leave the marker "1" in AppPrefs. Junk's status is
        // read only after idle, because it is delivered through the main looper.
        Alarm_Booster().onReceive(app, Intent())
        assertEquals("1", AppPrefs.prefs.getString("booster", null))
        Alarm_Junk().onReceive(app, Intent())
        idle()
        assertEquals("1", AppPrefs.prefs.getString("junk", null))
        assertEquals(true, Alarm_Junk.junkStatus.value)
    }

    @Test
    fun bluetoothPermissionIsRequestedAndItsResultToasted() {
        val main = main()
        // The activity requests BLUETOOTH_CONNECT on creation. The result for request code 1 is
        // then given as denied and then as granted, to check both toasts.
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.BLUETOOTH_CONNECT), request.requestedPermissions.toList())
        main.onRequestPermissionsResult(1, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Permission was not Granted", ShadowToast.getTextOfLatestToast())
        main.onRequestPermissionsResult(1, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast())

        // Reset first, so the true read below can come only from the start where the permission is
        // already held.
        MyApplication.bluetoothPermissionGranted = false
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val granted = main()
        // With the permission already granted, the new activity makes no request at all.
        assertNull(shadowOf(granted).lastRequestedPermission)
        assertTrue(MyApplication.bluetoothPermissionGranted)
    }

    @Test
    fun premiumScreenShowsStorePricesAndSubscribesTheChosenPlan() {
        // The store owns the month plan and has prices for both plans; its recorded buy requests
        // show which plan was bought.
        val store = TestHosts.Store(owned = listOf("month"), prices = mapOf("month" to "1.99 €", "year" to "19.99 €"))
        TestHosts.billingStore(store)
        // Reset so that only the owned subscription found at startup can set it.
        MyApplication.flagSeven = false
        val main = main()
        // The owned subscription marks the user paid, then the prices arrive.
        until { MyApplication.flagSeven && main.yearPriceText.isNotEmpty() && main.monthPriceText.isNotEmpty() }
        // Matches the currency sign that ends both price strings.
        assertEquals("€", main.priceSuffix)

        main.selectTab("premium")
        idle()
        val premium = visibleTab(main) as PurchaseFragment
        // The premium tab shows the store's own price strings, and the month description embeds
        // the month price.
        assertEquals("1.99 €", premium.binding.monthPrice.text.toString())
        assertEquals("19.99 €", premium.binding.yearPrice.text.toString())
        assertTrue(premium.binding.monthDescription.text.contains("1.99 €"))

        // Selecting the year card swaps the stroke colours between the two cards, and purchase
        // then buys the selected year plan.
        premium.binding.yearCard.performClick()
        assertEquals(app.getColor(R.color.cardSelectedStrokeColor), (premium.binding.yearCard as MaterialCardView).strokeColor)
        assertEquals(app.getColor(R.color.cardStrokeColor), premium.binding.monthCard.strokeColor)
        premium.binding.purchaseButton.performClick()
        assertEquals(listOf("year"), store.buyRequests)

        // Closing the premium tab makes NoAdsFragment the visible tab.
        premium.binding.closeButton.performClick()
        idle()
        assertTrue(visibleTab(main) is NoAdsFragment)
    }

    @Test
    fun withoutAStoreTheUserStaysUnpaidAndPricesStayEmpty() {
        MyApplication.flagSeven = false
        val main = main()
        // No billing store is given here, so the processor stays uninitialized and reports no
        // subscription. flagSeven remains false, prices stay empty, and tapping purchase must not
        // throw.
        assertFalse(main.bp.isInitialized)
        assertFalse(main.bp.isSubscribed("month"))
        assertFalse(MyApplication.flagSeven)
        main.selectTab("premium")
        idle()
        val premium = visibleTab(main) as PurchaseFragment
        assertEquals("", premium.binding.monthPrice.text.toString())
        premium.binding.purchaseButton.performClick()
    }

    @Test
    fun installReferrerEventsReachTheAnalyticsServer() {
        // Only this test needs an analytics server; it is created here and stopped in finally,
        // even when an assert fails.
        val server = AnalyticsServer()
        try {
            MeasurementHosts.serve(server)
            MeasurementHosts.bindLocalService()
            // The referrer service will answer with this query string.
            TestHosts.referrerService("utm_source=spring&utm_medium=cpc")
            main()
            // Waits for three logged events whose campaign param is only the part before the
            // ampersand.
            val events = TestHosts.loggedEvents(3) { it.params.getString("campaign") == "utm_source=spring" }
            assertEquals(listOf("traffic_id", "app_open", "campaign_details"), events.map { it.name })
            assertEquals("app", events[0].origin)
            // The local service stores them; the upload alarm's run bundles and uploads them.
            val names = listOf("traffic_id", "app_open", "campaign_details")
            fun uploaded() = server.batches().flatMap { it.bundleList }.flatMap { it.eventsList }.filter { it.name in names }
            // Each poll fires the upload alarm again until all three names have been uploaded.
            assertTrue(MeasurementHosts.await { if (uploaded().size < 3) MeasurementHosts.fireUploadAlarm(); uploaded().size >= 3 })
            // Maps params by their string values; cp1 and campaign both hold the first referrer
            // field.
            val trafficId = uploaded().first { it.name == "traffic_id" }.paramsList.associate { it.name to it.stringValue }
            assertEquals("utm_source=spring", trafficId["cp1"])
            assertEquals("utm_source=spring", trafficId["campaign"])
            // The bundle is tagged with this app's package name.
            assertEquals(app.packageName, server.batches().first().bundleList.first().appId)
        } finally {
            server.stop()
        }
    }

    @Test
    fun referrerErrorCodeIsLoggedInItsPlace() {
        main()
        // No referrer service is given here, so the error code takes the place of the source param
        // in the same three events.
        val events = TestHosts.loggedEvents(3) { it.params.getString("source") == "FEATURE_NOT_SUPPORTED" }
        assertEquals(listOf("traffic_id", "app_open", "campaign_details"), events.take(3).map { it.name })
    }
}
