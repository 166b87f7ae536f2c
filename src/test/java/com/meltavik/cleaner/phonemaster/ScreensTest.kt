/*
 * Robolectric tests that build real activities and fragments and drive them through view clicks.
 * They cover the VIP screen's two-column price grid and back button, the delete-apps list's
 * selection and uninstall requests, and the custom title bar's attributes, setters and click
 * callbacks. A RecyclerView only creates rows once it is measured and laid out, so each list test
 * calls layOut before reading children. Rows are found by their label rather than by position. The
 * delete-apps test installs packages and a battery state before MainActivity starts, because the
 * fragment is added into that activity's container.
 */
package com.meltavik.cleaner.phonemaster

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DeleteAppsAdapter
import com.google.android.material.checkbox.MaterialCheckBox
import com.meltavik.cleaner.phonemaster.ui.MainActivity
import com.meltavik.cleaner.phonemaster.ui.OpenVipActivity
import com.meltavik.cleaner.phonemaster.view.CustomTextView
import fragments.DeleteAppsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A16–A18: the VIP plan grid, the delete-apps list and the title-bar view. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * A getter rather than a stored value, so every access returns the application of the test
     * that is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Gives the list an exact 480 by 800 pixel size and places it at the origin. Without this
     * pass, childCount stays 0 and getChildAt has nothing to return.
     */
    private fun layOut(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
    }

    @Test
    fun vipScreenShowsThePlansInTwoColumns_backCloses() {
        // setup() drives the activity through create, start and resume, so its views and adapter
        // exist when the assertions run.
        val vip = Robolectric.buildActivity(OpenVipActivity::class.java).setup().get()
        assertEquals(2, (vip.vipPriceList.layoutManager as GridLayoutManager).spanCount)
        layOut(vip.vipPriceList)
        // Pairs each laid-out row's plan name with its price, in adapter order.
        val texts = (0 until vip.vipPriceList.childCount).map { row ->
            val item = vip.vipPriceList.getChildAt(row)
            item.findViewById<TextView>(R.id.tv_vip_name).text.toString() to item.findViewById<TextView>(R.id.tv_vip_price).text.toString()
        }
        assertEquals(listOf("一个月VIP" to "9.90", "永久VIP" to "19.90"), texts)
        // Equal top edges for the first two rows mean they share one grid row, which is what a
        // span count of 2 yields.
        assertEquals(vip.vipPriceList.getChildAt(0).top, vip.vipPriceList.getChildAt(1).top)
        vip.findViewById<View>(R.id.backImage).performClick()
        assertTrue(vip.isFinishing)
    }

    @Test
    fun deleteAppsListsUserAppsAndHandsTheSelectionOn() {
        // Each fake package gets a label equal to its last name segment, so the list should show
        // "notes" and "radio".
        for (name in listOf("com.example.notes", "com.example.radio")) {
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = name
                applicationInfo = ApplicationInfo().apply { packageName = name; nonLocalizedLabel = name.substringAfterLast('.') }
            })
        }
        // A sticky battery-changed intent at level 50 of 100 is already present when MainActivity
        // is created.
        app.sendStickyBroadcast(TestHosts.battery(50))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = DeleteAppsFragment()
        main.supportFragmentManager.beginTransaction().add(R.id.cl_main, fragment).commitNow()
        val list = fragment.binding.rvApps
        layOut(list)
        val adapter = list.adapter as DeleteAppsAdapter
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        val names = rows.map { it.findViewById<TextView>(R.id.tv_app_name).text.toString() }
        // containsAll rather than equality, since other packages installed on the shadow device
        // may also be listed.
        assertTrue(names.containsAll(listOf("notes", "radio")))
        // With nothing selected, the delete button starts disabled.
        assertFalse(fragment.binding.deleteButton.isEnabled)

        // Rows are picked by label, so the test does not depend on the order in which the adapter
        // sorts the apps.
        val radio = rows[names.indexOf("radio")]
        // Clicking the whole row, not just the checkbox, also toggles the selection.
        radio.findViewById<View>(R.id.cl_full).performClick()
        assertTrue(radio.findViewById<MaterialCheckBox>(R.id.mcb_delete_apps).isChecked)
        // Checking and then unchecking "notes" moves the count from 1 to 2 and back to 1. This
        // shows that a second click removes the entry rather than adding a duplicate.
        rows[names.indexOf("notes")].findViewById<View>(R.id.mcb_delete_apps).performClick()
        assertEquals(2, adapter.selectedCount)
        rows[names.indexOf("notes")].findViewById<View>(R.id.mcb_delete_apps).performClick()
        assertEquals(1, adapter.selectedCount)
        assertTrue(fragment.binding.deleteButton.isEnabled)
        // The button label carries the live count, here one selected app.
        assertEquals("Delete (1)", fragment.binding.deleteButton.text.toString())
        assertEquals(listOf(names.indexOf("radio")), adapter.selectedPositions)

        // One ACTION_DELETE intent is expected per selected app, with data "package:" followed by
        // the package name.
        fragment.binding.deleteButton.performClick()
        // Drains the shadow's queue of started activities until it returns null, and keeps only
        // the delete requests.
        val deletes = generateSequence { shadowOf(main).nextStartedActivity }.filter { it.action == Intent.ACTION_DELETE }.toList()
        assertEquals(listOf("package:com.example.radio"), deletes.map { it.dataString })
        // The selection is emptied after the delete requests are sent.
        assertTrue(adapter.selectedUris.isEmpty())
        // the next selection starts afresh
        rows[names.indexOf("notes")].findViewById<View>(R.id.mcb_delete_apps).performClick()
        assertEquals(1, adapter.selectedCount)
        assertEquals(listOf(names.indexOf("notes")), adapter.selectedPositions)
    }

    @Test
    fun titleBarViewFollowsItsAttributesSettersAndClicks() {
        // Attribute values are given as strings, so "#ff0000" must be parsed into a color and
        // "true" into a boolean by the view's constructor.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.leftText, "Back").addAttribute(R.attr.centerText, "Settings")
            .addAttribute(R.attr.rightText, "Done").addAttribute(R.attr.rightTextColor, "#ff0000")
            .addAttribute(R.attr.showDivider, "true").build()
        val bar = CustomTextView(Robolectric.buildActivity(MainActivity::class.java).get(), attrs)
        assertEquals("Back", bar.leftTextView.text.toString())
        assertEquals("Settings", bar.centerTextView.text.toString())
        // "#ff0000" parsed as a color equals Color.RED.
        assertEquals(Color.RED, bar.rightTextView.currentTextColor)
        // With showDivider set, the divider is a direct child of the bar.
        assertTrue(bar.dividerView.parent === bar)
        // No left image attribute was given, so the image view does not exist until setLeftImage
        // is called.
        assertNull(bar.leftImageView)
        assertEquals(R.id.leftTv, bar.leftTextView.id)

        // Both setters return the bar, which allows the chain. "#00ff00" resolves to Color.GREEN.
        bar.setCenterText("Profile", "#00ff00").setLeftImage(ColorDrawable(Color.BLUE))
        assertEquals("Profile", bar.centerTextView.text.toString())
        assertEquals(Color.GREEN, bar.centerTextView.currentTextColor)
        // Once setLeftImage creates the image view, it carries the leftImg id.
        assertEquals(R.id.leftImg, bar.leftImageView.id)

        val clicks = mutableListOf<String>()
        // ClickListener is a class with a constructor call, so a listener can override only the
        // callbacks it needs.
        bar.setListener(object : CustomTextView.ClickListener() {
            override fun onViewClick() { clicks += "view" }
            override fun onRightTextClick() { clicks += "right" }
            override fun onLeftImageClick() { clicks += "leftImage" }
        })
        bar.performClick()
        bar.rightTextView.performClick()
        bar.leftImageView.performClick()
        // The list records the three callbacks in the order of the clicks, one entry per click.
        assertEquals(listOf("view", "right", "leftImage"), clicks)
    }
}
