/*
 * Gives the measurement tests their shared setup: clearing the process-wide hub, runtime, flag
 * caches and provider values between tests, serving flags through a content provider that points
 * uploads and config at a local analytics server, binding the app's own measurement service, and
 * firing the upload path as the alarm's broadcast would. Because Robolectric only delivers timers
 * and service connections when the main looper runs, await advances that looper in small steps
 * until a condition holds. onWorker runs a block on the hub's worker thread and returns its
 * result.
 */
package app.measurement

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import app.measurement.bridge.FlagOverrides
import backend.AnalyticsServer
import backend.FlagsProvider
import com.google.android.gms.measurement.AppMeasurementService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The measurement hosts of the tests: a fresh hub and runtime, the flags provider and the analytics stand-in. */
object MeasurementHosts {
    /**
     * The package under which every measurement flag is stored in the provider.
     */
    const val CONFIG_PACKAGE = "com.google.android.gms.measurement"

    /**
     * Clears each singleton and cache so the next create builds a new hub and every flag is read
     * from the provider again.
     */
    fun reset() {
        AppContext.instance = null
        AppMeasurementRuntime.instance = null
        FlagOverrides.cache.clear()
        FlagsProvider.values.clear()
    }

    /** Registers the flags provider and points the upload and config URLs at the server. */
    fun serve(server: AnalyticsServer): FlagsProvider =
        Robolectric.setupContentProvider(FlagsProvider::class.java, FlagsProvider.AUTHORITY).apply {
            // The upload URL is given whole, while the config URL is given as scheme and
            // authority.
            put(CONFIG_PACKAGE, "measurement.upload.url", server.uploadUrl())
            put(CONFIG_PACKAGE, "measurement.config.url_scheme", "http")
            put(CONFIG_PACKAGE, "measurement.config.url_authority", server.authority())
        }

    /** Lets the manager bind the app's own measurement service, as the system would (Robolectric binds nothing itself). */
    fun bindLocalService(): AppMeasurementService {
        val app = RuntimeEnvironment.getApplication()
        // The created service's own binder is what the shadow hands back to any bind with the
        // START intent.
        val service = Robolectric.buildService(AppMeasurementService::class.java).create().get()
        val intent = Intent("com.google.android.gms.measurement.START").setComponent(ComponentName(app, AppMeasurementService::class.java))
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, service.onBind(intent))
        return service
    }

    /** Runs the upload the way the upload alarm does: its broadcast starts the app's measurement service. */
    fun fireUploadAlarm() {
        val app = RuntimeEnvironment.getApplication()
        app.sendBroadcast(Intent("com.google.android.gms.measurement.UPLOAD").setClassName(app, "com.google.android.gms.measurement.AppMeasurementReceiver"))
        shadowOf(Looper.getMainLooper()).idle()
        // Started services are taken from the shadow queue until one with the upload action
        // appears; any others before it are consumed. If there is none, nothing is run.
        val upload = generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.action == "com.google.android.gms.measurement.UPLOAD" }
        if (upload != null) Robolectric.buildService(AppMeasurementService::class.java, upload).create().startCommand(0, 1)
    }

    /** Runs the main looper (timers, service connections) until the condition holds, for at most ten seconds. */
    fun await(condition: () -> Boolean): Boolean {
        // The condition is checked before each 100 ms step of looper time; the short real sleep
        // lets worker threads progress between steps, and a last check follows the deadline.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            if (condition()) return true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        return condition()
    }

    /**
     * Blocks up to ten seconds for the scheduler; a failure inside the block is thrown as an
     * ExecutionException, and the result is cast unchecked to the caller's type.
     */
    fun <T> AppContext.onWorker(work: () -> T): T = scheduler.submit { work() }.get(10, java.util.concurrent.TimeUnit.SECONDS) as T
}
