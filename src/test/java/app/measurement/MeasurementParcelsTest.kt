/*
 * Checks that the measurement service's parcels survive a write and read unchanged and that its
 * binder proxy and stub agree on every call. roundTrip writes a value, rewinds the parcel and
 * reads it back through the type's creator, so each field is compared with what was written. For
 * the binder test a recording stub is passed directly to the proxy, so every proxy call is
 * marshalled, dispatched by the stub to the matching override and recorded in call order; return
 * values come back the same way. Shared fixtures give one app metadata parcel and events with a
 * long and a string parameter.
 */
package app.measurement

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.measurement.internal.ConditionalUserPropertyParcel
import com.google.android.gms.measurement.internal.EventParams
import com.google.android.gms.measurement.internal.EventParcel
import com.google.android.gms.measurement.internal.UserAttributeParcel
import com.google.android.gms.measurement.internal.AppMetadataParcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The measurement service's parcels and its binder interface. */
@RunWith(RobolectricTestRunner::class)
class MeasurementParcelsTest {
    /**
     * Rewinding to position 0 is needed before reading, because writing leaves the position at the
     * end of the data; the parcel is recycled after the creator has read it.
     */
    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    /**
     * A fully filled metadata parcel; its values are distinct where practical so a field read back
     * in the wrong order shows up.
     */
    private val app = AppMetadataParcel("com.example", "1:123:android:abc", "2.1", "store", 23000L, 77L, "hm", false, true, 21L, "instance",
        5L, 1000L, 1, false, true, "ca-app", true, 9L, listOf("purchase"), null, "G111")

    private fun event(name: String) = EventParcel(name, EventParams(Bundle().apply { putLong("value", 5); putString("item", "pen") }), "app", 1234L)

    @Test
    fun parcelsComeBackWhole() {
        val appBack = roundTrip(app, AppMetadataParcel.CREATOR)
        assertEquals(listOf("com.example", "1:123:android:abc", "2.1", "store", 23000L, 77L, "hm", false, true, 21L, "instance", 5L, 1000L, 1,
            false, true, "ca-app", true, 9L, listOf("purchase"), "G111"),
            with(appBack) { listOf(packageName, gmpAppId, appVersion, appStore, gmpVersion, devCertHash, healthMonitor, measurementEnabled, firstOpenAfterUpdate, appVersionCode, appInstanceId, androidId, firstOpenTime,
                appType, adIdCollectionEnabled, deferredAnalyticsCollection, adMobAppId, nonPersonalizedAds, userPropertyTime, safelistedEvents, consentPolicy) })

        // Name, origin and timestamp come back as written, and the bundle keeps both parameters
        // with their values.
        val eventBack = roundTrip(event("purchase"), EventParcel.CREATOR)
        assertEquals(listOf("purchase", "app", 1234L), listOf(eventBack.name, eventBack.origin, eventBack.timestamp))
        assertEquals(5L, eventBack.params.getValue("value"))
        assertEquals(setOf("value", "item"), eventBack.params.toSet())

        // A Long, a String and a Double each come back with their type and value, and a null value
        // stays null.
        for (value in listOf<Any>(7L, "gold", 2.5)) {
            val property = roundTrip(UserAttributeParcel("tier", 99L, value, "app"), UserAttributeParcel.CREATOR)
            assertEquals(listOf("tier", 99L, value, "app"), listOf(property.name, property.setTimestamp, property.getValue(), property.origin))
        }
        assertNull(roundTrip(UserAttributeParcel("gone", 1L, null, "app"), UserAttributeParcel.CREATOR).getValue())

        // The nested property and three nested events must also survive, shown by the property's
        // value and each event's name.
        val conditional = ConditionalUserPropertyParcel("com.example", "app", UserAttributeParcel("tier", 1L, "gold", "app"), 10L, true, "purchase",
            event("timed_out"), 500L, event("triggered"), 3600L, event("expired"))
        val back = roundTrip(conditional, ConditionalUserPropertyParcel.CREATOR)
        assertEquals(listOf("com.example", "app", "gold", 10L, true, "purchase", "timed_out", 500L, "triggered", 3600L, "expired"),
            listOf(back.appId, back.origin, back.userProperty.getValue(), back.creationTimestamp, back.active, back.triggerEventName, back.timedOutEvent.name,
                back.triggerTimeout, back.triggeredEvent.name, back.timeToLive, back.expiredEvent.name))
        // a record made without params becomes an event with an empty bundle
        assertEquals(setOf<String>(), EventRecord("bare", "app", null, 1L).toEvent().params.toSet())
    }

    /** A service that records the calls it gets. */
    private class RecordingService : MeasurementServiceStub() {
        val calls = mutableListOf<List<Any?>>()
        override fun clearConditionalProperty(conditionalProperty: ConditionalUserPropertyParcel) { calls += listOf("clear", conditionalProperty.userProperty.name) }
        override fun resetAnalyticsData(appMetadata: AppMetadataParcel) { calls += listOf("reset", appMetadata.packageName) }
        override fun logTimedEvent(timestamp: Long, name: String?, value: String?, appId: String) { calls += listOf("screen", name, value, appId) }
        override fun setDefaultEventParameters(parameters: Bundle, appMetadata: AppMetadataParcel) { calls += listOf("defaults", parameters.getString("k")) }
        override fun getUserPropertiesByName(origin: String?, propertyName: String?, includeAll: Boolean, appMetadata: AppMetadataParcel) = emptyList<UserAttributeParcel>()
        override fun logEventWithOrigin(event: EventParcel, appId: String, origin: String?) { calls += listOf("log", event.name, appId, origin) }
        override fun insertConditionalUserProperty(conditionalProperty: ConditionalUserPropertyParcel, appMetadata: AppMetadataParcel) {}
        override fun setUserProperty(userProperty: UserAttributeParcel, appMetadata: AppMetadataParcel) {}
        override fun getConditionalUserProperties(appId: String, origin: String?, propertyName: String?) = emptyList<ConditionalUserPropertyParcel>()
        /**
         * Two properties with a String and a Long value, to show mixed value types cross the
         * binder.
         */
        override fun getUserPropertiesForApp(appMetadata: AppMetadataParcel, includeAll: Boolean) =
            listOf(UserAttributeParcel("tier", 1L, "gold", appMetadata.packageName), UserAttributeParcel("level", 2L, 3L, "auto"))
        override fun beginSession(appMetadata: AppMetadataParcel) {}
        override fun logEvent(event: EventParcel, appMetadata: AppMetadataParcel) { calls += listOf("event", event.name, appMetadata.packageName) }
        override fun getConditionalPropertiesForApp(origin: String?, propertyName: String?, appMetadata: AppMetadataParcel) = emptyList<ConditionalUserPropertyParcel>()
        override fun computeEventPayload(event: EventParcel, appId: String) = event.name.toByteArray()
        override fun disconnectApp(appMetadata: AppMetadataParcel) {}
        override fun getUserPropertiesByOrigin(appId: String, origin: String?, propertyName: String?, includeAll: Boolean) = emptyList<UserAttributeParcel>()
        override fun clearDataForApp(appMetadata: AppMetadataParcel) {}
        /**
         * Prefixing the instance id shows the answer was computed from the metadata the proxy
         * sent.
         */
        override fun getAppInstanceId(appMetadata: AppMetadataParcel) = "id-" + appMetadata.appInstanceId
    }

    @Test
    fun proxyAndStubAgreeThroughTheBinder() {
        val service = RecordingService()
        val proxy = MeasurementServiceProxy(service)
        proxy.logEvent(event("purchase"), app)
        proxy.logEventWithOrigin(event("open"), "com.example", "auto")
        proxy.clearConditionalProperty(ConditionalUserPropertyParcel("com.example", "app", UserAttributeParcel("tier", 1L, "gold", "app"), 0L, false, null, null, 0L, null, 0L, null))
        proxy.logTimedEvent(5L, "Home", "MainActivity", "com.example")
        proxy.resetAnalyticsData(app)
        // The recorded order matches the order of the proxy calls, and each entry holds the
        // arguments the stub received.
        assertEquals(listOf(listOf("event", "purchase", "com.example"), listOf("log", "open", "com.example", "auto"),
            listOf("clear", "tier"), listOf("screen", "Home", "MainActivity", "com.example"), listOf("reset", "com.example")), service.calls)
        assertEquals(listOf("gold", 3L), proxy.getUserPropertiesForApp(app, true)!!.map { (it as UserAttributeParcel).getValue() })
        assertEquals("id-instance", proxy.getAppInstanceId(app))
        // The payload comes back as the event name's bytes, as computed by the stub.
        assertEquals("purchase", String(proxy.computeEventPayload(event("purchase"), "com.example")!!))
    }
}
