package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.BatteryManager
import android.preference.PreferenceManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.measurement.AppContext
import app.measurement.MeasurementCallback
import app.measurement.MeasurementHosts
import backend.AnalyticsServer
import backend.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The README's start command: starts the app in the Robolectric host as Android does (the
 * Application first, then the manifest's launcher activity), follows each activity it starts,
 * taps the views named in -Dtap (id names, comma-separated), prints the resumed activity and the
 * texts on screen, and writes target/screen.png; the backend and analytics stand-ins run meanwhile,
 * and the events that reached the analytics stand-in are printed. Run only when selected with
 * -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    private val app = RuntimeEnvironment.getApplication()
    private var activity: Activity? = null

    @Test
    fun start() {
        // the app's backend and object store stand-in, where the app's pref common_url points
        val backend = BackendServer(app.getString(com.meltavik.cleaner.phonemaster.R.string.appkey))
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("common_url", backend.baseUrl()).commit()
        println("backend: ${backend.baseUrl()}")
        // the analytics stand-in, where the measurement flags point, and the app's own measurement service bound
        val analytics = AnalyticsServer()
        MeasurementHosts.serve(analytics)
        MeasurementHosts.bindLocalService()
        val logged = AtomicBoolean()
        AppContext.create(app, null, null).dataSource.registerCallback(MeasurementCallback { _, _, _, _ -> logged.set(true) })
        println("analytics: ${analytics.uploadUrl()}")
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100))
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        for (name in System.getProperty("tap", "").split(',').filter { it.isNotBlank() }) {
            val id = app.resources.getIdentifier(name.trim(), "id", app.packageName)
            val view = windows().firstNotNullOfOrNull { it.findViewById<View>(id) } ?: error("no view with id $name on screen")
            println("tap: $name")
            view.performClick()
            settle()
        }
        println("resumed: ${activity!!.javaClass.name}")
        windows().forEach { texts(it) }
        val root = windows().first()
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        windows().forEach { window ->
            val at = IntArray(2).also { window.getLocationOnScreen(it) }
            val canvas = Canvas(bitmap)
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            window.draw(canvas)
        }
        File("target").mkdirs()
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: target/screen.png")
        // The upload alarm, once the app has logged; before that there is nothing to send.
        if (logged.get()) MeasurementHosts.await { MeasurementHosts.fireUploadAlarm(); analytics.batches().isNotEmpty() }
        val events = analytics.batches().flatMap { it.bundleList }.flatMap { it.eventsList }.map { it.name }
        println("analytics events: $events")
    }

    private fun open(intent: Intent) {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        activity = Robolectric.buildActivity(type, intent).setup().get()
        settle()
    }

    /** Runs the main looper through the app's delays and opens the activity it starts, if any. */
    private fun settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val next = shadowOf(activity).nextStartedActivity ?: return
        if (next.component != null) open(next)
    }

    /** The activity's window, then each dialog that shows over it. */
    private fun windows(): List<View> =
        listOf(activity!!.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }

    private fun texts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("text: ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i))
    }
}
