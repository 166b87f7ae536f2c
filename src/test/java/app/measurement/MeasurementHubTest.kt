/*
 * Checks the measurement hub: that create returns one shared, fully started instance, that thread
 * checks accept only its worker, that device info and preferences work through that worker, how
 * flags resolve from defaults, provider values, caches and arguments, and that a delayed timer
 * fires on the worker unless canceled. Flags are loaded on the worker only; the main thread reads
 * what the worker cached last. Each test clears the hub singleton and the flag caches first so
 * results do not depend on test order.
 */
package app.measurement

import android.content.Context
import android.os.Looper
import app.measurement.bridge.FlagOverrides
import backend.FlagsProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The measurement hub: its components, its worker thread, its flags and its timers. */
@RunWith(RobolectricTestRunner::class)
class MeasurementHubTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val configPackage = "com.google.android.gms.measurement"

    @Before
    fun reset() {
        AppContext.instance = null
        FlagOverrides.cache.clear()
        FlagsProvider.values.clear()
    }

    /**
     * Submits to the hub's scheduler and waits up to ten seconds, so calls that must run on the
     * worker can be made from the test.
     */
    private fun <T> AppContext.onWorker(work: () -> T): T = scheduler.submit { work() }.get(10, TimeUnit.SECONDS) as T

    @Test
    fun hubStartsItsComponentsAndRunsWorkOnItsWorker() {
        val hub = AppContext.create(context, null, null)
        // A second create returns the first instance instead of building another.
        assertSame(hub, AppContext.create(context, null, null))
        assertTrue(hub.started)
        // Every component created has also reported ready, so the two counters match.
        assertEquals(hub.createdCount.get(), hub.readyCount.get())
        // Called from the test thread the check throws; the same call inside onWorker passes and
        // sees the worker's thread name.
        assertThrows(IllegalStateException::class.java) { hub.deviceInfo.checkOnWorkerThread() }
        assertEquals("Measurement Worker", hub.onWorker { hub.deviceInfo.checkOnWorkerThread(); Thread.currentThread().name })
        // Without GET_ACCOUNTS the device counts as having no hosted account, and that is kept.
        assertFalse(hub.onWorker { hub.deviceInfo.detectDasherAccount() })
        assertTrue(hub.onWorker { hub.deviceInfo.lastCheckedTime } > 0)
        assertTrue(hub.deviceInfo.localeTag.contains("-"))

        // Values set on the worker must land in the shared preferences file under the keys read
        // back below.
        hub.onWorker { hub.prefs.referrerTime.set(42L); hub.prefs.referrer.set("campaign?source=mail") }
        val prefs = context.getSharedPreferences("com.google.android.gms.measurement.prefs", Context.MODE_PRIVATE)
        assertEquals(42L, prefs.getLong("referrer_time", 0))
        assertEquals("campaign?source=mail", prefs.getString("referrer", null))
    }

    @Test
    fun flagsGiveTheirDefaultsAndTheProvidersOverrides() {
        assertEquals("https://app-measurement.com/a", FlagDefinitions.UPLOAD_URL.resolve(null))
        val provider = Robolectric.setupContentProvider(FlagsProvider::class.java, FlagsProvider.AUTHORITY)
        val hub = AppContext.create(context, null, null)
        assertEquals("https://app-measurement.com/a", hub.onWorker { FlagDefinitions.UPLOAD_URL.resolve(null) })

        // Provider values override defaults on the next worker read; an unparseable value for a
        // long flag resolves to -1.
        provider.put(configPackage, "measurement.upload.url", "http://127.0.0.1:8/a")
        provider.put(configPackage, "measurement.upload.max_bundles", "7")
        provider.put(configPackage, "measurement.test.long_flag", "many")
        assertEquals("http://127.0.0.1:8/a", hub.onWorker { FlagDefinitions.UPLOAD_URL.resolve(null) })
        assertEquals(7, hub.onWorker { FlagDefinitions.UPLOAD_MAX_BUNDLES.resolve(null) })
        assertEquals(-1L, hub.onWorker { FlagDefinitions.TEST_LONG_FLAG.resolve(null) })
        // The main thread never loads: it gets what the worker cached last; an argument wins.
        assertEquals("http://127.0.0.1:8/a", FlagDefinitions.UPLOAD_URL.resolve(null))
        assertEquals(3, FlagDefinitions.UPLOAD_MAX_BUNDLES.resolve(3))

        // Putting null removes the override, so the next worker read falls back to the default.
        provider.put(configPackage, "measurement.upload.url", null)
        assertEquals("https://app-measurement.com/a", hub.onWorker { FlagDefinitions.UPLOAD_URL.resolve(null) })

        // A per-app value comes through the config's reader and is kept within the flag's bounds.
        hub.config.propertyReader = ParamResolver { _, name -> if (name == "measurement.upload.max_event_name_cardinality") "3000" else null }
        assertEquals(2000, hub.config.getMaxEventNameLength("com.example"))
        assertEquals(25, hub.config.getMaxParamCount("com.example"))
        // 25 default params until the client decided on the service; 100 once it is known to be unused.
        assertEquals(25, hub.config.getDefaultParamCount())
        // shouldUseService returning false is what moves the default parameter count from 25 to
        // 100.
        assertEquals(false, hub.onWorker { hub.manager.shouldUseService() })
        assertEquals(100, hub.config.getDefaultParamCount())
    }

    @Test
    fun delayedTimerFiresOnTheWorkerUnlessCancelled() {
        val hub = AppContext.create(context, null, null)
        val fired = CountDownLatch(1)
        var firedOn = ""
        val timer = object : DelayedTimer(hub) {
            override fun fire() {
                firedOn = Thread.currentThread().name
                fired.countDown()
            }
        }
        // Canceling right after scheduling means two seconds of looper time pass without firing,
        // which the short latch wait confirms.
        timer.schedule(1000)
        timer.cancel()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(fired.await(200, TimeUnit.MILLISECONDS))

        // Scheduled again, the timer fires within two seconds of looper time, runs fire on the
        // worker thread and is no longer scheduled afterwards.
        timer.schedule(1000)
        assertTrue(timer.isScheduled())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(fired.await(10, TimeUnit.SECONDS))
        assertEquals("Measurement Worker", firedOn)
        assertFalse(timer.isScheduled())
    }
}
