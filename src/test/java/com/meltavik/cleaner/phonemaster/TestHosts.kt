/*
 * Shared helpers that fake what the app reaches outside itself: a sticky battery intent, the store
 * package with an install-referrer service and an in-app billing service, and a measurement hub
 * whose logged events are collected. hostService registers a binder in the package manager and
 * application shadows, so a bind by component or by package returns it. storeService installs the
 * store package first. Store answers billing calls from its owned list and price map and records
 * buy requests. recordMeasurement must run before loggedEvents, because it clears the shared event
 * list and attaches the callback that fills it.
 */
package com.meltavik.cleaner.phonemaster

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.BatteryManager
import android.os.Bundle
import com.android.vending.billing.IInAppBillingService
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import app.measurement.AppContext
import app.measurement.MeasurementHosts
import app.measurement.MeasurementCallback
import app.measurement.bridge.AppMeasurementImpl
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/** Stand-ins for the device and the store that the app talks to, registered by each test that needs them. */
object TestHosts {
    /**
     * A getter, so each access returns the application of the test that is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The scale is fixed at 100, so level reads as a percentage. The status defaults to
     * discharging.
     */
    fun battery(level: Int, status: Int = BatteryManager.BATTERY_STATUS_DISCHARGING): Intent =
        Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
            .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status)

    /** The store app, so that its services can be found. */
    fun installStore() {
        // The package name given here is the one storeService uses for every store component.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.android.vending"
            @Suppress("DEPRECATION")
            versionCode = 80837300
        })
    }

    /** A service of the store app that answers the given action with the given binder. */
    private fun storeService(className: String, action: String, binder: android.os.IBinder) {
        // The store is installed before each service registration.
        installStore()
        hostService(ComponentName("com.android.vending", className), action, binder)
    }

    /** A service of another app that answers the given action (by component or package) with the given binder. */
    fun hostService(component: ComponentName, action: String, binder: android.os.IBinder) {
        // The service is added only if absent, so calling this again for the same component does
        // not add a second entry.
        shadowOf(app.packageManager).addServiceIfNotPresent(component)
        shadowOf(app.packageManager).addIntentFilterForService(component, android.content.IntentFilter(action))
        // Two registrations, one for an intent naming the component and one naming only the
        // package, so either form of bindService receives the binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(action).setComponent(component), component, binder)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(action).setPackage(component.packageName), component, binder)
    }

    /** The store's install-referrer service, answering with the given referrer. */
    fun referrerService(referrer: String) =
        storeService("com.google.android.finsky.externalreferrer.GetInstallReferrerService", "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE",
            object : IGetInstallReferrerService.Stub() {
                // The request bundle is ignored; every call answers with the given referrer under
                // "install_referrer".
                override fun c(request: Bundle) = Bundle().apply { putString("install_referrer", referrer) }
            })

    /** A test's own billing store: its subscriptions are owned, prices come from its list. */
    class Store(private val owned: List<String>, private val prices: Map<String, String>) : IInAppBillingService.Stub() {
        // A copy-on-write list, so a test can iterate it while binder calls on other threads add
        // to it.
        val buyRequests = CopyOnWriteArrayList<String>()
        // Both support checks answer 0, the OK response code of this billing interface, for any
        // API version and type.
        override fun isBillingSupported(apiVersion: Int, packageName: String, type: String) = 0
        override fun isBillingSupportedExtraParams(apiVersion: Int, packageName: String, type: String, extra: Bundle) = 0
        override fun getSkuDetails(apiVersion: Int, packageName: String, type: String, skus: Bundle) = Bundle().apply {
            putInt("RESPONSE_CODE", 0)
            // Only requested SKUs that have a price appear in DETAILS_LIST; the others are
            // dropped. The micros value is the text before the first space times one million. For
            // example, "2.50 USD" gives 2500000.
            putStringArrayList("DETAILS_LIST", ArrayList(skus.getStringArrayList("ITEM_ID_LIST")!!.filter { it in prices }.map { sku ->
                JSONObject().put("productId", sku).put("type", type).put("title", sku).put("description", sku)
                    .put("price", prices[sku]).put("price_currency_code", "USD")
                    .put("price_amount_micros", (prices[sku]!!.substringBefore(' ').toDouble() * 1_000_000).toLong()).toString()
            }))
        }
        // Records the SKU before answering, so buyRequests lists every buy attempt in call order.
        override fun getBuyIntent(apiVersion: Int, packageName: String, sku: String, type: String, payload: String?): Bundle {
            buyRequests.add(sku)
            return Bundle().apply {
                putInt("RESPONSE_CODE", 0)
                // The intent is immutable and carries the action "buy".
                putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, Intent("buy"), PendingIntent.FLAG_IMMUTABLE))
            }
        }
        // Both variants delegate to getBuyIntent. The replace call passes newSku, so buyRequests
        // records the SKU being bought, not the replaced ones.
        override fun getBuyIntentExtraParams(apiVersion: Int, packageName: String, sku: String, type: String, payload: String?, extra: Bundle) =
            getBuyIntent(apiVersion, packageName, sku, type, payload)
        override fun getBuyIntentToReplaceSkus(apiVersion: Int, packageName: String, oldSkus: List<String>, newSku: String, type: String, payload: String?) =
            getBuyIntent(apiVersion, packageName, newSku, type, payload)
        override fun getPurchases(apiVersion: Int, packageName: String, type: String, token: String?) = Bundle().apply {
            putInt("RESPONSE_CODE", 0)
            // Owned items are returned only for the "subs" type, so an in-app query gets empty
            // lists.
            val subs = if (type == "subs") owned else emptyList()
            putStringArrayList("INAPP_PURCHASE_DATA_LIST", ArrayList(subs.map {
                // Each purchase gets the token "token-" followed by its SKU and purchaseState 0.
                JSONObject().put("productId", it).put("purchaseToken", "token-$it").put("purchaseState", 0).toString()
            }))
            // One signature per purchase keeps this list the same length as the data list.
            putStringArrayList("INAPP_DATA_SIGNATURE_LIST", ArrayList(subs.map { "" }))
        }
        // Returns an empty Bundle with no response code set.
        override fun getPurchaseHistory(apiVersion: Int, packageName: String, type: String, token: String?, extra: Bundle) = Bundle()
        // Consuming answers 0 for any token.
        override fun consumePurchase(apiVersion: Int, packageName: String, token: String) = 0
    }

    /**
     * Registers the given store under the billing bind action in the store package.
     */
    fun billingStore(store: Store) =
        storeService("com.android.vending.billing.InAppBillingService", "com.android.vending.billing.InAppBillingService.BIND", store)

    /** One event that the app logged: origin, name and parameters. */
    data class Logged(val origin: String, val name: String, val params: Bundle)

    /**
     * Shared by all tests through the object; only recordMeasurement empties it.
     */
    private val logged = CopyOnWriteArrayList<Logged>()

    /** A fresh measurement client and hub, with a listener that records the events the app logs. */
    fun recordMeasurement(): AppContext {
        // Reflection sets the private static field "instance" to null, so no object from an
        // earlier test remains in it.
        AppMeasurementImpl::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        MeasurementHosts.reset()
        logged.clear()
        // The callback's fourth argument is ignored. Each event is appended with its origin, name
        // and parameters.
        return AppContext.create(RuntimeEnvironment.getApplication(), null, null).also { hub ->
            hub.dataSource.registerCallback(MeasurementCallback { origin, name, params, _ -> logged += Logged(origin, name, params) })
        }
    }

    /** The events the app logged, waiting up to 5 s for [count] of them to match. */
    fun loggedEvents(count: Int, match: (Logged) -> Boolean): List<Logged> {
        // Polls every 20 ms for up to 5000 ms. It returns as soon as count matches exist;
        // otherwise it returns whatever matched at the deadline, which may be fewer than count.
        val until = System.currentTimeMillis() + 5000
        while (true) {
            val found = logged.filter(match)
            if (found.size >= count || System.currentTimeMillis() > until) return found
            Thread.sleep(20)
        }
    }
}
