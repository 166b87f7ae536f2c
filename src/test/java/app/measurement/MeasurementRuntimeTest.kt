/*
 * Drives the measurement runtime end to end under Robolectric. Each test hands events or sessions
 * to MeasurementServiceImpl, asks the runtime to upload on its worker, then polls AnalyticsServer
 * until batches arrive and inspects their bundles and events. MeasurementHosts is reset and
 * pointed at the server before AppContext, the runtime and the service are built. Because of that
 * order, calling startRuntime again acts like a new process that keeps the same server and stored
 * data. Database reads and uploads go through onWorker, and results are waited for with await
 * because uploads are answered asynchronously.
 */
package app.measurement

import android.content.Context
import android.os.Bundle
import app.measurement.MeasurementHosts.await
import app.measurement.MeasurementHosts.onWorker
import backend.AnalyticsServer
import com.google.android.gms.measurement.internal.EventParams
import com.google.android.gms.measurement.internal.EventParcel
import com.google.android.gms.measurement.internal.AppMetadataParcel
import org.junit.After
import app.measurement.bridge.ConfigEntry
import app.measurement.bridge.RuleValue
import android.util.Log
import org.robolectric.shadows.ShadowLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The measurement service and runtime: store, bundle, upload, config. */
@RunWith(RobolectricTestRunner::class)
class MeasurementRuntimeTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Recreated for each test in start and stopped in stop; startRuntime keeps the same instance,
     * so batches received before a restart stay visible.
     */
    private lateinit var server: AnalyticsServer
    private lateinit var hub: AppContext
    private lateinit var runtime: AppMeasurementRuntime
    private lateinit var service: MeasurementServiceImpl
    /**
     * Built by the hub's params factory; it is passed with every service call, and its gmpAppId
     * keys the config the server hands out.
     */
    private lateinit var app: AppMetadataParcel
    /**
     * Read on the worker at each start; the first test expects false on this device.
     */
    private var usesPlayServices = true

    @Before
    fun start() {
        // Clears host state from an earlier test before the server exists; startRuntime resets
        // again before wiring the new server in.
        MeasurementHosts.reset()
        server = AnalyticsServer()
        startRuntime()
    }

    /** A new hub, runtime and service, as in a new process of the app. */
    private fun startRuntime() {
        // Order matters: the reset clears hosts, then serve points them at the current server,
        // both before AppContext and the runtime are created.
        MeasurementHosts.reset()
        MeasurementHosts.serve(server)
        hub = AppContext.create(context, null, null)
        runtime = AppMeasurementRuntime.getInstance(context)
        service = MeasurementServiceImpl(runtime, null)
        // Evaluated on the hub's worker thread, and the answer is kept for the first test's check.
        usesPlayServices = hub.onWorker { hub.manager.shouldUseService() }
        // Rebuilt at every start, so after a package version change the metadata reports the new
        // version.
        app = hub.paramsFactory.buildAppInfo(null)
    }

    @After
    fun stop() = server.stop()

    @Test
    fun anEventGivenToTheServiceIsStoredBundledAndUploaded() {
        // The client decides first whether Play services' measurement is used: not on this device.
        assertEquals(false, usesPlayServices)
        // The bundle holds one Long and one String. Params whose names start with an underscore
        // are filtered out below, so only these two are compared.
        service.logEvent(EventParcel("purchase", EventParams(Bundle().apply { putLong("value", 5); putString("item", "pen") }), "app", System.currentTimeMillis()), app)
        hub.onWorker { runtime.upload() }
        assertTrue(await { server.batches().isNotEmpty() })
        // Reads the first bundle of the first batch, then picks the event by name, because other
        // events may share that bundle.
        val bundle = server.batches()[0].bundleList[0]
        assertEquals(context.packageName, bundle.appId)
        val event = bundle.eventsList.single { it.name == "purchase" }
        // String params are compared by stringValue and all others by longValue, so the 5 put in
        // comes back as 5L.
        assertEquals(mapOf("value" to 5L, "item" to "pen"), event.paramsList.filter { !it.name.startsWith("_") }
            .associate { it.name to if (it.hasStringValue()) it.stringValue else it.longValue })
    }

    /**
     * Every helper event carries the same single string param and the current time, so only the
     * name differs between calls.
     */
    private fun event(name: String) = EventParcel(name, EventParams(Bundle().apply { putString("item", "pen") }), "app", System.currentTimeMillis())

    /** Asks for uploads until [done] holds: one asked for while the last is still being answered is dropped. */
    private fun uploadUntil(done: () -> Boolean) = await { if (!done()) hub.onWorker { runtime.upload() }; done() }

    /**
     * Flattens every batch and bundle received so far, so a name counts once any upload has
     * carried it.
     */
    private fun uploadedNames() = server.batches().flatMap { it.bundleList }.flatMap { it.eventsList }.map { it.name }

    @Test
    fun firstOpenIsUploadedAndTheFetchedConfigBlocksAnEvent_laterItIsRefetchedAndKept() {
        // The server returns this as Last-Modified, and the test expects it back as the condition
        // of the refetch.
        val modified = "Tue, 15 Dec 2026 00:00:00 GMT"
        server.setConfig(app.gmpAppId, ConfigEntry().apply { blockedEvents += "blocked_event" }, modified)
        service.beginSession(app)
        hub.onWorker { runtime.upload() }
        assertTrue(await { "_f" in uploadedNames() })
        // Exactly one config request so far, and it had no Last-Modified, which the server records
        // as null.
        assertEquals(listOf("/config/app/${app.gmpAppId} null"), server.configRequests())

        // Logs the blocked name before the allowed one and waits only for the allowed one. By the
        // time that arrives, the blocked event has had its chance to go up, so its absence is
        // meaningful.
        fun logAndUpload(allowed: String) {
            service.logEvent(event("blocked_event"), app)
            service.logEvent(event(allowed), app)
            assertTrue(uploadUntil { allowed in uploadedNames() })
            assertFalse("blocked_event" in uploadedNames())
        }
        logAndUpload("allowed_event")
        // A config fetched longer ago than events may wait is asked for again with its Last-Modified; the 304 keeps it.
        hub.onWorker { runtime.database.writableDatabase.execSQL("update apps set config_fetched_time = config_fetched_time - ?", arrayOf(29 * 86_400_000L)) }
        // The update above moved the stored fetch time back 29 × 86,400,000 ms, which is 29 days.
        // This new event needs an upload, and during that upload the second config request is
        // expected.
        service.logEvent(event("waiting_for_config"), app)
        assertTrue(uploadUntil { server.configRequests().size >= 2 })
        // The second request carries the stored Last-Modified instead of null.
        assertEquals("/config/app/${app.gmpAppId} $modified", server.configRequests()[1])
        logAndUpload("after_refetch")
        // Last-Modified is unchanged after the refetch, which shows the not-modified answer kept
        // the earlier config.
        assertEquals(modified, hub.onWorker { runtime.appConfig.getLastModified(app.packageName) })
    }

    @Test
    fun anUpdateOfTheAppIsLoggedWithItsPreviousVersion() {
        service.beginSession(app)
        hub.onWorker { runtime.upload() }
        assertTrue(await { "_f" in uploadedNames() })
        // Edits the installed package in Robolectric's package manager before the restart, so the
        // rebuilt metadata reports version 2.0 and version code 2.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).apply { versionName = "2.0"; longVersionCode = 2 }
        // Holds the old metadata, whose version must come back in the _pv param of the update
        // event.
        val before = app
        startRuntime()
        service.beginSession(app)
        hub.onWorker { runtime.upload() }
        assertTrue(await { "_au" in uploadedNames() })
        // Finds the bundle that carries _au: the bundle has the new version, while the event's _pv
        // param has the old one.
        val bundle = server.batches().flatMap { it.bundleList }.first { b -> b.eventsList.any { it.name == "_au" } }
        assertEquals("2.0", bundle.appVersion)
        assertEquals(before.appVersion, bundle.eventsList.first { it.name == "_au" }.paramsList.first { it.name == "_pv" }.stringValue)
    }

    @Test
    fun aStoredConfigIsReadBackAndAnswersItsRealtimeEventsAndLimits() {
        service.beginSession(app)
        // The setting key is the one read back through
        // FlagDefinitions.UPLOAD_MAX_EVENTS_PER_BUNDLE.
        val config = ConfigEntry().apply { realtimeEvents += "purchase"; settings["measurement.upload.max_events_per_bundle"] = "5" }
        val answers = hub.onWorker {
            val stored = runtime.appConfig.storeConfig(app.packageName, config.toByteArray(), "Tue, 15 Dec 2026 00:00:00 GMT")
            // Clearing the in-memory configs forces every answer below to come from what
            // storeConfig wrote.
            runtime.appConfig.configs.clear()
            listOf(stored, runtime.appConfig.isRealtimeEvent(app.packageName, "purchase"), runtime.appConfig.isRealtimeEvent(app.packageName, "view"),
                runtime.getAppSettings().getIntFlag(app.packageName, FlagDefinitions.UPLOAD_MAX_EVENTS_PER_BUNDLE), runtime.appConfig.getLastModified(app.packageName))
        }
        // Expected answers: stored, purchase is realtime, view is not, the flag string is parsed
        // to the Int 5, and Last-Modified is as given.
        assertEquals(listOf(true, true, false, 5, "Tue, 15 Dec 2026 00:00:00 GMT"), answers)
    }

    @Test
    fun theConfigsRulesRunOnEachEventWhichStillGoesUp() {
        // Builds a node that names a function and holds argument nodes; the leaf nodes below carry
        // only text.
        fun rule(function: String, vararg arguments: RuleValue) = RuleValue().apply { this.function = function; this.arguments += arguments }
        server.setConfig(app.gmpAppId, ConfigEntry().apply {
            settings["greeting"] = "hello from the config"
            // Each rule logs the result of a lookup. The first reads the greeting setting from
            // this config; the second reads the gmp_app_id metadata.
            rules += rule("log", rule("internal.remoteConfig", RuleValue().apply { text = "greeting" }))
            rules += rule("log", rule("internal.appMetadata", RuleValue().apply { text = "gmp_app_id" }))
        }, "Tue, 15 Dec 2026 00:00:00 GMT")
        service.beginSession(app)
        hub.onWorker { runtime.upload() }
        assertTrue(await { "_f" in uploadedNames() })
        // Verbose logging is turned on for both tags after first open and before the event that
        // should trigger the rules.
        listOf("FA", "FA-SVC").forEach { ShadowLog.setLoggable(it, Log.VERBOSE) }
        service.logEvent(event("ruled_event"), app)
        hub.onWorker { runtime.upload() }
        assertTrue(await { "ruled_event" in uploadedNames() })
        assertTrue(ShadowLog.getLogs().any { "hello from the config" in it.msg })
        // The second rule logs only the app id, so this check needs an exact match rather than
        // contains.
        assertTrue(ShadowLog.getLogs().any { it.msg == app.gmpAppId })
    }

    @Test
    fun aFailedUploadIsRetriedWithBackoff() {
        service.logEvent(event("purchase"), app)
        // Set after the event is queued and before the upload, so the first attempt is answered
        // with 503.
        server.setUploadStatus(503)
        hub.onWorker { runtime.upload() }
        // A positive backoff shows the failure was recorded; the queued row then holds exactly one
        // retry.
        assertTrue(await { hub.onWorker { runtime.appInfoStore.backoffSetting.get() } > 0L })
        val retries = hub.onWorker { runtime.database.queryLong("select retry_count from queue", null, 0L) }
        assertEquals(1L, retries)

        // With 204 the retried upload succeeds. After that the queue must empty, and the count
        // query's default of -1 keeps an empty result from passing.
        server.setUploadStatus(204)
        hub.onWorker { runtime.upload() }
        assertTrue(await { "purchase" in uploadedNames() })
        assertTrue(await { hub.onWorker { runtime.database.queryLong("select count(1) from queue", null, -1L) } == 0L })
    }
}
