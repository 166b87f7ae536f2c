/*
 * Robolectric tests that drive MeasurementFacade end to end. Before each test, the hub from
 * TestHosts.recordMeasurement is installed, a fake AnalyticsServer is served, the local
 * measurement service is bound and a facade is created; the server is stopped afterwards. Most
 * checks look at what reaches the server, through uploaded, which keeps firing the upload alarm
 * until a batch holds the named event. Other checks read back through the facade, the hub's data
 * source, the service's own database, or TestHosts' record of logged events. Tests that depend on
 * time move Robolectric's system clock by hand.
 */
package app.analytics

import adid.AdIdProvider
import app.measure.DirectMeasurementAdapter
import app.measure.RemoteMeasurementAdapter
import app.measurement.bridge.AppMeasurementImpl
import android.app.Activity
import android.content.ComponentName
import android.os.Binder
import android.os.Looper
import android.os.Parcel
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import android.os.Bundle
import app.analytics.MeasurementFacade.EventParamKeys
import app.measurement.AppContext
import app.measurement.ConsentSettings
import app.measurement.MeasurementHosts
import app.measurement.MeasurementHosts.await
import app.measurement.MeasurementHosts.onWorker
import app.measurement.AnalyticsDatabase
import app.measurement.AppMeasurementRuntime
import app.measurement.bridge.BridgeEvent
import backend.AnalyticsServer
import com.meltavik.cleaner.phonemaster.TestHosts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CopyOnWriteArrayList

/** Each purpose of the facade, through the dynamite service, the hub and the local measurement service. */
@RunWith(RobolectricTestRunner::class)
class MeasurementFacadeTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = AnalyticsServer()
    private lateinit var hub: AppContext
    private lateinit var facade: MeasurementFacade
    /**
     * A getter, not a stored value: each use calls AppMeasurementImpl.getInstance with the same
     * arguments, so it returns the client instance that exists at that moment.
     */
    private val impl get() = AppMeasurementImpl.getInstance(app, "FA", null, null, null)

    @Before
    fun start() {
        // The facade is created last, once the hub, the served backend and the service binding are
        // in place.
        hub = TestHosts.recordMeasurement()
        MeasurementHosts.serve(server)
        MeasurementHosts.bindLocalService()
        facade = MeasurementFacade.create(app)
    }

    @After
    fun stop() = server.stop()

    /**
     * Flattens every batch the server has received into its events, across all bundles, so an
     * event is found whichever upload or bundle carried it.
     */
    private fun uploadedEvents(): List<BridgeEvent> = server.batches().flatMap { it.bundleList }.flatMap { it.eventsList }

    /** Waits for an upload that holds the event; null if none came. */
    private fun uploaded(name: String): BridgeEvent? {
        // Each await round fires the upload alarm only while the event is still missing, then
        // checks again. If await gives up, the lookup below returns null.
        await { if (uploadedEvents().none { it.name == name }) MeasurementHosts.fireUploadAlarm(); uploadedEvents().any { it.name == name } }
        return uploadedEvents().firstOrNull { it.name == name }
    }

    /**
     * first throws NoSuchElementException when no bundle holds the event, so callers run uploaded
     * for that event before this.
     */
    private fun bundleOf(event: String) = server.batches().flatMap { it.bundleList }.first { b -> b.eventsList.any { it.name == event } }

    /** A read of the service's store, on the worker; null before the runtime exists. */
    private fun <T> inServiceStore(read: (AnalyticsDatabase) -> T): T? = AppMeasurementRuntime.instance?.let { runtime -> hub.onWorker { read(runtime.database) } }

    /**
     * Null when the event lacks the parameter, so the ?. chains in the assertions give null rather
     * than throwing.
     */
    private fun BridgeEvent.param(name: String) = paramsList.firstOrNull { it.name == name }

    @Test
    fun userPropertiesAreSetReadAndRemoved() {
        facade.setUserProperty("app", "favourite", "blue")
        // await retries the read, since the stored value can appear only after setUserProperty
        // returns.
        assertTrue(await { facade.getUserProperties("app", "favourite", false)["favourite"] == "blue" })
        // The bundle that carries the next event carries the property.
        facade.logEvent("app", "with_property", Bundle())
        uploaded("with_property")
        assertTrue(bundleOf("with_property").userPropertyList.any { it.name == "favourite" && it.value == "blue" })
        // Writing a null value through the hub's data source, on its worker, is how the test
        // removes the property.
        hub.onWorker { hub.dataSource.setUserProperty("app", "favourite", null, System.currentTimeMillis()) }
        assertTrue(await { facade.getUserProperties("app", "favourite", false).isEmpty() })
    }

    @Test
    fun conditionalPropertyWaitsForItsTriggerAndIsCleared() {
        // The property waits for level_up. It stays inactive until that event is logged, then
        // becomes active with value gold and causes level_granted to be logged. The 60 000 ms
        // trigger timeout and 600 000 ms time to live are long enough not to run out during the
        // test.
        facade.setConditionalUserProperty(Bundle().apply {
            putString(EventParamKeys.KEY_ORIGIN, "app")
            putString(EventParamKeys.KEY_NAME, "level")
            putString(EventParamKeys.KEY_VALUE, "gold")
            putString(EventParamKeys.KEY_TRIGGER_EVENT_NAME, "level_up")
            putString(EventParamKeys.KEY_TRIGGERED_EVENT_NAME, "level_granted")
            putLong(EventParamKeys.KEY_TRIGGER_TIMEOUT, 60_000)
            putLong(EventParamKeys.KEY_TIME_TO_LIVE, 600_000)
            putLong(EventParamKeys.KEY_CREATION_TIMESTAMP, System.currentTimeMillis())
        })
        assertTrue(await { facade.getConditionalUserProperties("app", "level").singleOrNull()?.getBoolean(EventParamKeys.KEY_ACTIVE) == false })
        facade.logEvent("app", "level_up", Bundle())
        assertTrue(await { facade.getConditionalUserProperties("app", "level").singleOrNull()?.getBoolean(EventParamKeys.KEY_ACTIVE) == true })
        assertEquals("gold", facade.getUserProperties("app", "level", false)["level"])
        assertTrue(uploaded("level_granted") != null)
        // Passing the property name and the level_cleared event name through the facade clears the
        // conditional property, so the list for level ends up empty.
        facade.setEventParams("level", "level_cleared", Bundle())
        assertTrue(await { facade.getConditionalUserProperties("app", "level").isEmpty() })
    }

    @Test
    fun conditionalPropertiesTimeOutAndExpireWithTheirEvents() {
        val now = System.currentTimeMillis()
        // Both properties use a 30 000 ms trigger timeout and a 30 000 ms time to live from the
        // same creation time, now.
        fun property(name: String, trigger: String) = Bundle().apply {
            putString(EventParamKeys.KEY_ORIGIN, "app")
            putString(EventParamKeys.KEY_NAME, name)
            putString(EventParamKeys.KEY_VALUE, "on")
            putString(EventParamKeys.KEY_TRIGGER_EVENT_NAME, trigger)
            putLong(EventParamKeys.KEY_TRIGGER_TIMEOUT, 30_000)
            putLong(EventParamKeys.KEY_TIME_TO_LIVE, 30_000)
            putLong(EventParamKeys.KEY_CREATION_TIMESTAMP, now)
        }
        // bonus waits for an event that is never logged, so it can only time out, which logs
        // bonus_missed.
        facade.setConditionalUserProperty(property("bonus", "never_logged").apply { putString(EventParamKeys.KEY_TIMED_OUT_EVENT_NAME, "bonus_missed") })
        // streak is triggered by the day_played event logged below; once it is active, its time to
        // live can run out, which logs streak_lost.
        facade.setConditionalUserProperty(property("streak", "day_played").apply { putString(EventParamKeys.KEY_EXPIRED_EVENT_NAME, "streak_lost") })
        facade.logEvent("app", "day_played", Bundle())
        assertTrue(await { facade.getConditionalUserProperties("app", "streak").singleOrNull()?.getBoolean(EventParamKeys.KEY_ACTIVE) == true })
        // An event two minutes on finds the untriggered property timed out and the triggered one expired.
        facade.logEventWithTimestamp("app", "two_minutes_on", Bundle(), now + 120_000)
        // now + 120 000 is past both 30 000 ms limits, so the one event with that timestamp brings
        // both follow-up events without the real clock moving.
        assertTrue(uploaded("bonus_missed") != null)
        assertTrue(uploaded("streak_lost") != null)
    }

    @Test
    fun collectionSwitchesStopAndResumeEvents() {
        // With collection off, while_off must never reach the server; this is checked at the end.
        facade.setAnalyticsCollectionEnabled(false)
        facade.logEvent("app", "while_off", Bundle())
        // Cleared, the switch falls back to the manifest's default (on).
        facade.setMeasurementEnabled(null)
        val before = System.currentTimeMillis() - 60_000
        // A timestamp one minute back shows that the event keeps the time it was given, not the
        // time it was logged.
        facade.logEventWithTimestamp("app", "after_clear", Bundle(), before)
        assertEquals(before, uploaded("after_clear")?.timestamp)
        // Data collection off drops collection_off in the same way, until
        // setMeasurementEnabled(true) turns measuring back on.
        facade.setDataCollectionEnabled(false)
        facade.logEvent("app", "collection_off", Bundle())
        facade.setMeasurementEnabled(true)
        facade.logEvent("app", "while_on", Bundle())
        assertTrue(uploaded("while_on") != null)
        // Checked only after while_on has been uploaded, so any earlier event that had been queued
        // would have gone up by then.
        assertFalse(uploadedEvents().any { it.name == "while_off" || it.name == "collection_off" })
    }

    @Test
    fun screenViewsAreTrackedAndSessionsStart() {
        // once the launch has reached the service, its activity listener is in place
        assertTrue(uploaded("_f") != null)
        // A created, started and resumed activity that setCurrentScreen can attach the screen name
        // to.
        val activity = Robolectric.buildActivity(Activity::class.java).create().start().resume().get()
        facade.setCurrentScreen(activity, "Home", "HomeScreen")
        assertTrue(await { facade.getCurrentScreenName() == "Home" })
        assertEquals("HomeScreen", facade.getCurrentScreenClass())
        facade.logEvent("app", "tapped", Bundle())
        // The next event carries the screen name as _sn.
        assertEquals("Home", uploaded("tapped")?.param("_sn")?.stringValue)
        // A session start, _s, has also been uploaded by now.
        assertTrue(uploaded("_s") != null)
    }

    @Test
    fun goingToTheBackgroundIsLoggedAndAReturnAfterTheTimeoutStartsANewSession() {
        // A 60 000 ms timeout: the 30 s absence below keeps the session, while the 61 s one starts
        // a new session.
        impl.setSessionTimeoutDuration(60_000)
        // The app's launch (first open) reaches the service first; it starts the client's session over.
        assertTrue(uploaded("_f") != null)
        val activity = Robolectric.buildActivity(Activity::class.java).create().start().resume()
        // Exactly one session start after the first resume.
        assertEquals(1, TestHosts.loggedEvents(1) { it.name == "_s" }.size)
        // The service connection runs on the main looper; await would move the clock on, idle does not.
        fun sessionId(): Long? {
            // Twenty rounds of idle with a 20 ms sleep, about 400 ms of real time, let main-looper
            // work finish without moving the shadow clock.
            repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
            return hub.dataSource.sessionId
        }
        val firstSession = sessionId()!!
        activity.pause()
        // Pausing the only activity logs one _ab.
        assertEquals(1, TestHosts.loggedEvents(1) { it.name == "_ab" }.size)
        // 30 s is under the 60 s timeout, so the resume must not add a second _s.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30))
        activity.resume()
        assertEquals(1, TestHosts.loggedEvents(2) { it.name == "_s" }.size)
        activity.pause()
        // 61 s is one second past the timeout, so this resume starts a second session with a
        // larger id.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61))
        activity.resume()
        assertEquals(2, TestHosts.loggedEvents(2) { it.name == "_s" }.size)
        assertTrue(sessionId()!! > firstSession)
    }

    @Test
    fun defaultParamsGoWithLaterEvents_listenersThenTheInterceptorGetEvents() {
        // Long values go in with putLong and every other value as a string. Only the id, theme and
        // tier parameters of the uploaded event are returned.
        fun sent(name: String, vararg params: Pair<String, Any>): Map<String, Any?> {
            facade.logEvent("app", name, Bundle().apply { params.forEach { (key, value) -> if (value is Long) putLong(key, value) else putString(key, value as String) } })
            return uploaded(name)!!.paramsList.filter { it.name in setOf("id", "theme", "tier") }.associate { it.name to it.value }
        }
        facade.setDefaultEventParameters(Bundle().apply { putString("theme", "dark"); putString("tier", "gold") })
        assertEquals(mapOf("id" to 1L, "theme" to "dark", "tier" to "gold"), sent("first", "id" to 1L))
        // A value on the event wins over the default: silver replaces gold for tier, while theme
        // stays dark.
        assertEquals(mapOf("id" to 2L, "theme" to "dark", "tier" to "silver"), sent("second", "id" to 2L, "tier" to "silver"))
        // An empty bundle clears the defaults, so third carries only its own id.
        facade.setDefaultEventParameters(Bundle())
        assertEquals(mapOf("id" to 3L), sent("third", "id" to 3L))
        val heard = CopyOnWriteArrayList<String>()
        val intercepted = CopyOnWriteArrayList<String>()
        // The lists are CopyOnWriteArrayList, so adds from callback threads and reads in await
        // need no locking.
        val listener = MeasurementFacade.EventListener { _, name, _, _ -> heard += name }
        facade.registerOnMeasurementEventListener(listener)
        facade.logEvent("app", "opened", Bundle())
        assertTrue(await { "opened" in heard })
        facade.unregisterOnMeasurementEventListener(listener)
        // A set interceptor takes the app's events in place of the service and its listeners.
        facade.setLegacyEventListener { _, name, _, _ -> intercepted += name }
        facade.logEvent("app", "closed", Bundle())
        assertTrue(await { "closed" in intercepted })
        assertFalse("closed" in heard)
    }

    @Test
    fun idsAndLimitsAreAnswered() {
        // The instance id may not exist right after start, so await polls until it is non-empty;
        // later calls must return the same value.
        assertTrue(await { !facade.getAppInstanceId().isNullOrEmpty() })
        val instanceId = facade.getAppInstanceId()
        assertEquals(instanceId, facade.getAppInstanceId())
        // Each call generates a new session id, so two calls must differ.
        assertNotEquals(facade.generateSessionId(), facade.generateSessionId())
        // The hub made them: the client fell back to no id of its own.
        assertTrue(ShadowLog.getLogsForTag("FA").none { it.msg.startsWith("Error with data collection") })
        // 25 is the expected limit of user properties for origin app.
        assertEquals(25, facade.getMaxUserProperties("app"))
        assertEquals("1:100000000000:android:0000000000000001", facade.getAppId())
    }

    @Test
    fun actionsAreAnsweredOnlyWhenAResponseIsAsked() {
        // A delete with an empty bundle asks for no response and must return without throwing.
        facade.deleteConditionalUserProperty(Bundle())
        // The service answers the action with no bundle, at once rather than after the wait.
        val started = System.nanoTime()
        assertEquals(null, facade.formatConditionalUserProperty(Bundle()))
        // 2 000 000 000 ns is 2 s: the null must arrive well before any wait for a reply would
        // end.
        assertTrue(System.nanoTime() - started < 2_000_000_000)
    }

    @Test
    fun theInstallReferrerCampaignIsLoggedAtFirstOpen() {
        // Serves an install referrer with source spring and campaign launch, which first-open
        // handling turns into a _cmpx event.
        TestHosts.referrerService("utm_source=spring&utm_campaign=launch")
        val campaign = uploaded("_cmpx")
        assertEquals("spring", campaign?.param("source")?.stringValue)
        assertEquals("launch", campaign?.param("campaign")?.stringValue)
    }

    @Test
    fun consentDecidesWhetherTheIdsGoUp_theServiceKeepsIt() {
        // A fake ad id service: transaction code 1 answers the string ad-id-1 and every other code
        // an int 0, each after a no-exception header.
        val service = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                reply!!.writeNoException()
                if (code == 1) reply.writeString("ad-id-1") else reply.writeInt(0)
                return true
            }
        }
        TestHosts.hostService(ComponentName(AdIdProvider.PACKAGE, "AdIdService"), AdIdProvider.ACTION, service)
        // Logs the event and returns the bundle's app instance id and resettable device id, in
        // that order.
        fun ids(event: String): List<String?> {
            facade.logEvent("app", event, Bundle())
            uploaded(event)
            return bundleOf(event).let { listOf(it.appInstanceId, it.resettableDeviceId) }
        }
        // Sets the given state for each listed consent type through the client.
        fun consent(state: String, vararg types: String) = impl.setConsent(Bundle().apply { types.forEach { putString(it, state) } })
        val granted = ids("granted")
        assertEquals("ad-id-1", granted[1])
        assertFalse(granted[0].isNullOrEmpty())
        consent("denied", "ad_storage")
        // Without ad_storage, the ad id is dropped but the app instance id stays.
        assertEquals(listOf(granted[0], null), ids("no_ad_storage"))
        consent("denied", "analytics_storage")
        // With analytics_storage also denied, both ids are dropped and the hub's stored instance
        // id is cleared.
        assertEquals(listOf(null, null), ids("denied"))
        assertEquals(null, hub.onWorker { hub.prefs.appInstanceId.get() })
        // The service's consent_settings table holds exactly one row for this package with policy
        // string G100.
        assertTrue(await { inServiceStore { it.queryLong("select count(1) from consent_settings where app_id=? and consent_state=?", arrayOf(app.packageName, "G100"), 0L) } == 1L })
        consent("granted", "ad_storage", "analytics_storage")
        // Granting both types again brings back the same two ids as the first event.
        assertEquals(granted, ids("granted_again"))
        // a policy string too short to name a type is the unset default, hash included
        assertEquals(ConsentSettings.DEFAULT, ConsentSettings.fromPolicyString("G1"))
        // Equal hash codes too, so the parsed and default settings behave the same as keys in
        // hashed collections.
        assertEquals(ConsentSettings.DEFAULT.hashCode(), ConsentSettings.fromPolicyString("G1").hashCode())
    }

    @Test
    fun theUserIdGoesUpAndAResetGivesANewInstanceId() {
        impl.setUserIdProperty("user-7")
        facade.logEvent("app", "signed_in", Bundle())
        uploaded("signed_in")
        // The user id goes up as user property _id in the next bundle.
        assertTrue(bundleOf("signed_in").userPropertyList.any { it.name == "_id" && it.value == "user-7" })
        assertTrue(await { !facade.getAppInstanceId().isNullOrEmpty() })
        val before = facade.getAppInstanceId()
        impl.resetAnalyticsData()
        // After the reset, the instance id must be non-empty and different from the one before.
        assertTrue(await { facade.getAppInstanceId().let { !it.isNullOrEmpty() && it != before } })
    }

    @Test
    fun measureAdaptersServeFromTheHubAndThroughTheClient() {
        val direct = DirectMeasurementAdapter(hub)
        val remote = RemoteMeasurementAdapter(impl)
        // The same checks run against the hub directly and through the client, so both adapters
        // must give the same answers.
        for (adapter in listOf(direct, remote)) {
            assertEquals(listOf("---", -1L, -3.0, -2, false),
                listOf(adapter.stringProperty, adapter.longProperty, adapter.doubleProperty, adapter.integerProperty, adapter.booleanProperty))
            assertEquals(25, adapter.getMaxNameLength("app"))
            // Two reads of nowMillis must differ, so each read takes a new time.
            assertNotEquals(adapter.nowMillis, adapter.nowMillis)
        }
        direct.logEvent("app", "from_direct", Bundle())
        assertTrue(uploaded("from_direct") != null)
        // With no trigger event name, the test expects the value to show up right away as a plain
        // user property through the direct adapter.
        remote.setConditionalUserProperty(Bundle().apply {
            putString(EventParamKeys.KEY_NAME, "tier")
            putString(EventParamKeys.KEY_VALUE, "gold")
            putLong(EventParamKeys.KEY_CREATION_TIMESTAMP, System.currentTimeMillis())
        })
        assertTrue(await { direct.getUserProperties(false)["tier"] == "gold" })
        // As with the earlier level_cleared call, naming the property with tier_cleared should
        // clear its conditional entry.
        remote.setUserProperty("tier", "tier_cleared", Bundle())
        assertTrue(await { direct.getConditionalUserProperties("app", "tier").isEmpty() })
    }

    @Test
    fun adUnitExposureIsLoggedWhenItEnds() {
        // setUserId and clearConditionalUserProperty with the same id begin and end the exposure;
        // the resulting _xa event carries that id as _ai.
        facade.setUserId("unit-1")
        // Lets 50 ms pass between the start and the end of the exposure.
        Thread.sleep(50)
        facade.clearConditionalUserProperty("unit-1")
        assertEquals("unit-1", uploaded("_xa")?.param("_ai")?.stringValue)
    }
}
