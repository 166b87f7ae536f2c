/*
 * Robolectric tests of the start path. They cover launching the app's launcher intent into the
 * splash screen, the consent dialog's agree and disagree branches, the policy links that open the
 * in-app browser, and MainActivity's tab switching. Every test begins from cleared preferences and
 * a sticky battery broadcast set up in the @Before method, so each first launch finds no stored
 * consent. Delayed work is advanced by idling the main looper for a set number of milliseconds,
 * which makes the splash delay measurable. Started activities are read back from the shadow
 * instead of being launched.
 */
package com.meltavik.cleaner.phonemaster

import android.content.Intent
import android.graphics.Color
import android.os.BatteryManager
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.prefs.AppPrefs
import app.util.PrefsStore
import com.gtdev5.geetolsdk.mylibrary.widget.CenterDialog
import com.meltavik.cleaner.phonemaster.ui.BrowserActivity
import com.meltavik.cleaner.phonemaster.ui.MainActivity
import com.meltavik.cleaner.phonemaster.ui.ServiceAgreementDialog
import com.meltavik.cleaner.phonemaster.ui.SplashActiviy
import fragments.CleanFragment
import fragments.EnergySavingFragment
import fragments.MineFragment
import fragments.OptimizeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** A1–A5: the start, consent, exit dialog, policy links and the main screen's tabs. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    /**
     * A getter, so each access returns the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun firstStartOnACharger() {
        // commit() writes synchronously, so the cleared state is in place before the splash
        // activity reads it.
        AppPrefs.prefs.edit().clear().commit()
        // the system's sticky battery state
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100))
    }

    /**
     * Builds the splash screen from the real launcher intent, so the manifest's launcher entry is
     * part of what is tested.
     */
    private fun launch(): SplashActiviy {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(SplashActiviy::class.java, intent).setup().get()
    }

    /**
     * The latest dialog shown, cast to the consent dialog. The cast fails if another dialog came
     * last.
     */
    private fun consentDialog() = ShadowDialog.getLatestDialog() as ServiceAgreementDialog

    /**
     * Runs main-looper tasks due within the given time. For example, idle(1400) followed by
     * idle(200) advances the clock 1600 ms in total.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun startRunsApplicationThenSplashWithWhiteStatusBar() {
        // requireInstance returns the same object Robolectric created as the application.
        assertSame(app, MyApplication.requireInstance())
        assertTrue(PrefsStore.getInstance().context is MyApplication)
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActiviy::class.java.name, launcher.component!!.className)
        // launch() runs the full setup, so the status bar color is the one set during creation.
        assertEquals(Color.WHITE, launch().window.statusBarColor)
    }

    @Test
    fun agreeStoresConsentAndOpensMainAfterDelay_laterStartsSkipTheDialog() {
        val splash = launch()
        val dialog = consentDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.sa_agree).performClick()
        assertFalse(dialog.isShowing)
        // A default of false means the assertion passes only if agreeing stored true.
        assertTrue(AppPrefs.prefs.getBoolean(MyApplication.userAgreementKey, false))
        // Nothing has started after 1400 ms, but MainActivity has started by 1600 ms. The splash
        // delay therefore falls within that 200 ms window.
        idle(1400)
        assertNull(shadowOf(splash).nextStartedActivity)
        idle(200)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)

        // A later launch that adds no dialog shows that stored consent skips the consent dialog.
        val dialogsBefore = ShadowDialog.getShownDialogs().size
        val again = launch()
        assertEquals(dialogsBefore, ShadowDialog.getShownDialogs().size)
        // Without the dialog, 1500 ms after launch is enough for MainActivity to start.
        idle(1500)
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun disagreeShowsExitDialog_okShowsConsentAgain_noClosesSplash() {
        val splash = launch()
        consentDialog().findViewById<View>(R.id.sa_disagree).performClick()
        // The default of true means this passes only if disagreeing wrote false explicitly.
        assertFalse(AppPrefs.prefs.getBoolean(MyApplication.userAgreementKey, true))
        val exit = ShadowDialog.getLatestDialog() as CenterDialog
        assertTrue(exit.isShowing)
        // The exit dialog cannot be dismissed by back or outside touch, so the user must choose
        // one of its buttons.
        assertFalse(shadowOf(exit).isCancelable)

        exit.findViewById<View>(R.id.dialog_bt_ok).performClick()
        assertFalse(exit.isShowing)
        // Choosing OK closes the exit dialog and shows the consent dialog again.
        assertTrue(consentDialog().isShowing)

        consentDialog().findViewById<View>(R.id.sa_disagree).performClick()
        (ShadowDialog.getLatestDialog() as CenterDialog).findViewById<View>(R.id.dialog_bt_no).performClick()
        assertTrue(splash.isFinishing)
        // Choosing No finishes the splash screen without starting MainActivity.
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun policyLinksOpenBrowserWithTitle_backStepsHistory_titleBackCloses() {
        val splash = launch()
        val content = consentDialog().findViewById<TextView>(R.id.sa_content)
        val text = content.text as Spanned
        // Each character range of the consent text must hold exactly one clickable span, or
        // single() throws.
        text.getSpans(39, 45, ClickableSpan::class.java).single().onClick(content)
        // The span click starts the browser through the splash activity, so the intent is read
        // from its shadow.
        val agreement = shadowOf(splash).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, agreement.component!!.className)
        assertEquals("用户协议", agreement.getStringExtra("title"))
        text.getSpans(46, 52, ClickableSpan::class.java).single().onClick(content)
        val privacy = shadowOf(splash).nextStartedActivity
        assertEquals("隐私政策", privacy.getStringExtra("title"))

        // The privacy intent is reused as is, so the browser receives the same title and url
        // extras the link set.
        val browser = Robolectric.buildActivity(BrowserActivity::class.java, privacy).setup().get()
        assertEquals("隐私政策", browser.findViewById<TextView>(R.id.tv_title_tetxt).text.toString())
        assertEquals(privacy.getStringExtra("url"), browser.webView.url)
        // the web view's host records the pages it has shown
        shadowOf(browser.webView).pushEntryToHistory(privacy.getStringExtra("url"))
        // Two history entries give canGoBack a page to return to.
        shadowOf(browser.webView).pushEntryToHistory("https://docs.example/next.html")
        assertTrue(browser.webView.canGoBack())
        // Back steps the web view's history while it has one, so the activity stays open. The
        // title bar's left icon finishes the activity regardless.
        browser.onBackPressed()
        assertFalse(browser.webView.canGoBack())
        assertFalse(browser.isFinishing)
        browser.findViewById<View>(R.id.iv_title_left).performClick()
        assertTrue(browser.isFinishing)
    }

    @Test
    fun mainShowsOptimizeTabAndBottomNavigationSwitchesTabs() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // idle(0) runs tasks already posted to the main looper, such as pending fragment
        // transactions.
        idle(0)
        // single throws unless exactly one fragment is visible, so each switch must hide the
        // previous tab.
        fun visible() = main.supportFragmentManager.fragments.single { it.isVisible }
        assertTrue(visible() is OptimizeFragment)
        assertEquals(View.VISIBLE, main.binding.contentView.visibility)
        assertEquals(View.GONE, main.binding.placeholderView.visibility)

        val tabs = mapOf(R.id.nav_energy_saving to EnergySavingFragment::class.java, R.id.no_ads to MineFragment::class.java,
            R.id.fragmentClean to CleanFragment::class.java, R.id.nav_graph_home to OptimizeFragment::class.java)
        for ((item, fragment) in tabs) {
            main.binding.bottomNavigation.findViewById<View>(item).performClick()
            idle(0)
            assertTrue(fragment.isInstance(visible()))
            // Every tab's view sits in the cl_main container.
            assertEquals(R.id.cl_main, (visible().view!!.parent as View).id)
        }
        // Five tab visits leave four fragments, so returning to the home tab reuses the existing
        // OptimizeFragment instead of adding another.
        assertEquals(4, main.supportFragmentManager.fragments.size)
    }

    @Test
    fun selectTabServesEveryTag() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tags = listOf("splash", "optimize", "energysaving", "mine", "clean", "cleananim", "coolcpu", "coolcpuanim",
            "appsmanager", "normalmode", "extrememode", "extrememodeanim", "ultramode", "ultramodeanim", "noads", "premium")
        for (tag in tags) {
            // Each tag is selected once, and the matching fragment must be found under that tag
            // and be the visible one.
            main.selectTab(tag)
            idle(0)
            assertTrue(tag, main.supportFragmentManager.findFragmentByTag(tag)!!.isVisible)
        }
        // One fragment per tag, so selectTab adds each tag's fragment exactly once.
        assertEquals(tags.size, main.supportFragmentManager.fragments.size)
    }
}
