package app.measurement

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.measurement.internal.zzab
import com.google.android.gms.measurement.internal.zzas
import com.google.android.gms.measurement.internal.zzau
import com.google.android.gms.measurement.internal.zzks
import com.google.android.gms.measurement.internal.zzp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The measurement service's parcels and its binder interface. */
@RunWith(RobolectricTestRunner::class)
class MeasurementParcelsTest {
    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    private val app = zzp("com.example", "1:123:android:abc", "2.1", "store", 23000L, 77L, "hm", false, true, 21L, "instance",
        5L, 1000L, 1, false, true, "ca-app", true, 9L, listOf("purchase"), null, "G111")

    private fun event(name: String) = zzau(name, zzas(Bundle().apply { putLong("value", 5); putString("item", "pen") }), "app", 1234L)

    @Test
    fun parcelsComeBackWhole() {
        val appBack = roundTrip(app, zzp.CREATOR)
        assertEquals(listOf("com.example", "1:123:android:abc", "2.1", "store", 23000L, 77L, "hm", false, true, 21L, "instance", 5L, 1000L, 1,
            false, true, "ca-app", true, 9L, listOf("purchase"), "G111"),
            with(appBack) { listOf(OooOo00, OooOo0, OooOo0O, OooOo0o, OooOo, OooOoO0, OooOoO, OooOoOO, OooOoo0, OooOoo, OooOooO, OooOooo, Oooo000,
                Oooo00O, Oooo00o, Oooo0, Oooo0O0, Oooo0OO, Oooo0o0, Oooo0o, Oooo0oo) })

        val eventBack = roundTrip(event("purchase"), zzau.CREATOR)
        assertEquals(listOf("purchase", "app", 1234L), listOf(eventBack.OooOo00, eventBack.OooOo0O, eventBack.OooOo0o))
        assertEquals(5L, eventBack.OooOo0.OooOooo("value"))
        assertEquals(setOf("value", "item"), eventBack.OooOo0.toSet())

        for (value in listOf<Any>(7L, "gold", 2.5)) {
            val property = roundTrip(zzks("tier", 99L, value, "app"), zzks.CREATOR)
            assertEquals(listOf("tier", 99L, value, "app"), listOf(property.OooOo0, property.OooOo0O, property.OooO0oO(), property.OooOoO0))
        }
        assertNull(roundTrip(zzks("gone", 1L, null, "app"), zzks.CREATOR).OooO0oO())

        val conditional = zzab("com.example", "app", zzks("tier", 1L, "gold", "app"), 10L, true, "purchase",
            event("timed_out"), 500L, event("triggered"), 3600L, event("expired"))
        val back = roundTrip(conditional, zzab.CREATOR)
        assertEquals(listOf("com.example", "app", "gold", 10L, true, "purchase", "timed_out", 500L, "triggered", 3600L, "expired"),
            listOf(back.OooOo00, back.OooOo0, back.OooOo0O.OooO0oO(), back.OooOo0o, back.OooOo, back.OooOoO0, back.OooOoO.OooOo00,
                back.OooOoOO, back.OooOoo0.OooOo00, back.OooOoo, back.OooOooO.OooOo00))
        // a record made without params becomes an event with an empty bundle
        assertEquals(setOf<String>(), EventRecord("bare", "app", null, 1L).toEvent().OooOo0.toSet())
    }

    /** A service that records the calls it gets. */
    private class RecordingService : MeasurementServiceStub() {
        val calls = mutableListOf<List<Any?>>()
        override fun clearConditionalProperty(conditionalProperty: zzab) { calls += listOf("clear", conditionalProperty.OooOo0O.OooOo0) }
        override fun resetAnalyticsData(appMetadata: zzp) { calls += listOf("reset", appMetadata.OooOo00) }
        override fun logTimedEvent(timestamp: Long, name: String?, value: String?, appId: String) { calls += listOf("screen", name, value, appId) }
        override fun setDefaultEventParameters(parameters: Bundle, appMetadata: zzp) { calls += listOf("defaults", parameters.getString("k")) }
        override fun getUserPropertiesByName(origin: String?, propertyName: String?, includeAll: Boolean, appMetadata: zzp) = emptyList<zzks>()
        override fun logEventWithOrigin(event: zzau, appId: String, origin: String?) { calls += listOf("log", event.OooOo00, appId, origin) }
        override fun insertConditionalUserProperty(conditionalProperty: zzab, appMetadata: zzp) {}
        override fun setUserProperty(userProperty: zzks, appMetadata: zzp) {}
        override fun getConditionalUserProperties(appId: String, origin: String?, propertyName: String?) = emptyList<zzab>()
        override fun getUserPropertiesForApp(appMetadata: zzp, includeAll: Boolean) =
            listOf(zzks("tier", 1L, "gold", appMetadata.OooOo00), zzks("level", 2L, 3L, "auto"))
        override fun beginSession(appMetadata: zzp) {}
        override fun logEvent(event: zzau, appMetadata: zzp) { calls += listOf("event", event.OooOo00, appMetadata.OooOo00) }
        override fun getConditionalPropertiesForApp(origin: String?, propertyName: String?, appMetadata: zzp) = emptyList<zzab>()
        override fun computeEventPayload(event: zzau, appId: String) = event.OooOo00.toByteArray()
        override fun disconnectApp(appMetadata: zzp) {}
        override fun getUserPropertiesByOrigin(appId: String, origin: String?, propertyName: String?, includeAll: Boolean) = emptyList<zzks>()
        override fun clearDataForApp(appMetadata: zzp) {}
        override fun getAppInstanceId(appMetadata: zzp) = "id-" + appMetadata.OooOooO
    }

    @Test
    fun proxyAndStubAgreeThroughTheBinder() {
        val service = RecordingService()
        val proxy = MeasurementServiceProxy(service)
        proxy.logEvent(event("purchase"), app)
        proxy.logEventWithOrigin(event("open"), "com.example", "auto")
        proxy.clearConditionalProperty(zzab("com.example", "app", zzks("tier", 1L, "gold", "app"), 0L, false, null, null, 0L, null, 0L, null))
        proxy.logTimedEvent(5L, "Home", "MainActivity", "com.example")
        proxy.resetAnalyticsData(app)
        assertEquals(listOf(listOf("event", "purchase", "com.example"), listOf("log", "open", "com.example", "auto"),
            listOf("clear", "tier"), listOf("screen", "Home", "MainActivity", "com.example"), listOf("reset", "com.example")), service.calls)
        assertEquals(listOf("gold", 3L), proxy.getUserPropertiesForApp(app, true)!!.map { (it as zzks).OooO0oO() })
        assertEquals("id-instance", proxy.getAppInstanceId(app))
        assertEquals("purchase", String(proxy.computeEventPayload(event("purchase"), "com.example")!!))
    }
}
