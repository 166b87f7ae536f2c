/*
 * Exercises the common client layer under Robolectric: preconditions and small utilities, tasks
 * with their timeouts and cancellation, activity-scoped listeners, shared service bindings, the
 * broker handshake of a connection manager, status results, package availability and signature
 * matching, account picker intents, object wrappers, binder proxies and flags. Blocking waits run
 * on one background thread while the test thread runs the main looper, since task listeners,
 * timers and service connections are only delivered once that looper is idled. Each test starts
 * with the connection tracker singleton cleared, and local Binder objects registered with the
 * shadow application answer as the bound services.
 */
package app.common

import ads.identifier.AdvertisingIdStub
import accountpicker.AccountPicker
import accountpicker.ApiAvailability
import accountpicker.GmsSignatureConfig
import accountpicker.KnownSignatures
import accountpicker.SignatureHash
import android.accounts.Account
import android.app.Activity
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageInfo
import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Looper
import android.os.Parcel
import app.api.status.ResolvableApiException
import app.api.status.Result
import app.api.status.ResultCallbacks
import app.api.status.StatusException
import app.common.internal.ConnectionManager
import app.common.internal.ConnectionTracker
import app.common.internal.Preconditions
import app.common.internal.ServiceBroker
import app.common.internal.ServiceCallbacks
import app.flags.Flag
import app.tasks.TaskCompletionSource
import app.tasks.Tasks
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.GetServiceRequest
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import common.lifecycle.AppForegroundTracker
import common.lifecycle.LifecycleFragmentImpl
import common.util.ArrayUtils
import common.util.Base64Utils
import common.util.RealClock
import common.util.VersionChecks
import dynamic.wrapper.ObjectWrapper
import dynamic.wrapper.ObjectWrapper2
import dynamic.wrapper.SupportFragmentWrapper
import dynamite.loader.DynamiteLoaderProxy
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.common.api.internal.LifecycleCallback
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.time.Duration
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/** G1–G11: the Play-services-like common layer against stand-in binders and packages. */
@RunWith(RobolectricTestRunner::class)
class GmsCommonTest {
    /**
     * Read anew on every use, so each test sees the application Robolectric set up for it.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val mainLooper get() = shadowOf(Looper.getMainLooper())
    /**
     * A single extra thread for the calls that block, such as Tasks.await, so the test thread
     * stays free to run the main looper that completes them.
     */
    private val background = Executors.newSingleThreadExecutor()

    @Before
    fun freshTracker() {
        // Clearing the singleton makes getInstance build a new tracker, so bindings and pending
        // unbinds from an earlier test cannot change the counts checked later.
        ConnectionTracker.instance = null
    }

    /**
     * Polls for up to five real seconds, idling the main looper on each pass because continuations
     * and listeners run there; the last idle delivers callbacks queued as the task completed. A
     * task still incomplete after the deadline is returned as it is, so the caller's assertion is
     * what fails.
     */
    private fun <T> settle(task: Task<T>): Task<T> {
        val end = System.currentTimeMillis() + 5000
        while (!task.isComplete && System.currentTimeMillis() < end) {
            mainLooper.idle()
            Thread.sleep(5)
        }
        mainLooper.idle()
        return task
    }

    @Test
    fun preconditionsAndUtilities() {
        assertEquals("x", Preconditions.checkNotNull("x"))
        try {
            // An unset system property gives null, which is the input checkNotNull must reject
            // with the supplied message.
            Preconditions.checkNotNull(System.getProperty("no.such.property"), "missing")
            fail()
        } catch (e: NullPointerException) {
            assertEquals("missing", e.message)
        }
        try {
            // The message is formatted from its template, so "bad %s" with 7 gives "bad 7".
            Preconditions.checkArgument(false, "bad %s", 7)
            fail()
        } catch (e: IllegalArgumentException) {
            assertEquals("bad 7", e.message)
        }
        Preconditions.checkMainThread("on main")
        // runCatching keeps the exception thrown on the background thread and hands it back
        // through the future, so the test thread can check its type.
        val offMain = background.submit<Throwable?> { runCatching { Preconditions.checkMainThread("off main") }.exceptionOrNull() }.get()
        assertTrue(offMain is IllegalStateException)
        assertTrue(Math.abs(RealClock.getInstance().now() - System.currentTimeMillis()) < 1000)
        // Both checks pass only while Robolectric runs at an SDK level of T or above.
        assertTrue(VersionChecks.isAtLeastS())
        assertTrue(VersionChecks.isAtLeastT())
        assertArrayEquals(byteArrayOf(1, 2, 3), ArrayUtils.concatBytes(byteArrayOf(1), byteArrayOf(2, 3)))
        // Encoding then decoding must return the same bytes, including the negative and zero
        // values that test sign and padding handling.
        assertArrayEquals(byteArrayOf(-1, 0, 7), Base64Utils.decodeUrlSafeNoPadding(Base64Utils.encodeUrlSafeNoPadding(byteArrayOf(-1, 0, 7))))
    }

    @Test
    fun tasksSucceedFailCancelAndChain() {
        val sum = Tasks.call(background) { 20 + 22 }
        // Awaiting on the background thread keeps the blocking call off the main thread.
        assertEquals(42, background.submit<Int> { Tasks.await(sum) }.get())
        assertEquals("42!", settle(sum.continueWith { it.result.toString() + "!" }).result)

        val failed = Tasks.forException<Int>(IllegalStateException("boom"))
        var seen: Exception? = null
        failed.addOnFailureListener { seen = it }
        mainLooper.idle()
        assertEquals("boom", seen!!.message)
        try {
            background.submit<Int> { Tasks.await(failed) }.get()
            fail()
        } catch (e: ExecutionException) {
            // Two layers wrap the failure: the executor's ExecutionException wraps the exception
            // that await throws, whose cause is the task's own IllegalStateException.
            assertTrue(e.cause!!.cause is IllegalStateException)
        }

        val canceled = Tasks.forCanceled<Int>()
        var wasCanceled = false
        canceled.addOnCanceledListener { wasCanceled = true }
        var completed = false
        canceled.addOnCompleteListener { completed = true }
        mainLooper.idle()
        assertTrue(wasCanceled && completed)
        // Here await's exception for a canceled task is itself a CancellationException, one layer
        // below the ExecutionException.
        assertTrue(runCatching { background.submit<Int> { Tasks.await(canceled) }.get() }.exceptionOrNull()!!.cause is CancellationException)

        // Results come back in argument order, 1 then 2, even though the second task finishes
        // later on the background thread.
        val all = settle(Tasks.whenAllSuccess<Int>(Tasks.forResult(1), Tasks.call(background) { 2 }))
        assertEquals(listOf(1, 2), all.result)
        // One failure among two tasks fails the combined task, and its message counts the
        // failures.
        val mixed = settle(Tasks.whenAll(Tasks.forResult(1), failed))
        assertEquals("1 out of 2 underlying tasks failed", mixed.exception!!.message)
        // whenAllComplete succeeds with every input task, canceled ones included, so the list has
        // two entries.
        assertEquals(2, settle(Tasks.whenAllComplete(Tasks.forResult(1), canceled)).result.size)
        // A canceled input cancels the combined task rather than failing it.
        assertTrue(settle(Tasks.whenAll(Tasks.forResult(1), canceled)).isCanceled)
    }

    @Test
    fun timeoutsAndCancellationTokens() {
        val never = TaskCompletionSource<String>()
        // The timeout runs on the main looper's clock, so virtual time decides it: after two
        // seconds the task is still pending, after four it has failed with a TimeoutException.
        val timed = Tasks.withTimeout(never.task, 3, TimeUnit.SECONDS)
        mainLooper.idleFor(Duration.ofSeconds(2))
        assertFalse(timed.isComplete)
        mainLooper.idleFor(Duration.ofSeconds(2))
        assertTrue(timed.exception is TimeoutException)
        try {
            // With a 50 ms limit on a task that never completes, await throws the TimeoutException
            // directly, so it is the immediate cause of the ExecutionException.
            background.submit<String> { Tasks.await(TaskCompletionSource<String>().task, 50, TimeUnit.MILLISECONDS) }.get()
            fail()
        } catch (e: ExecutionException) {
            assertTrue(e.cause is TimeoutException)
        }
        val intime = TaskCompletionSource<String>()
        val answered = Tasks.withTimeout(intime.task, 3, TimeUnit.SECONDS)
        // Completing before the three seconds elapse gives the timed task the source's result.
        intime.setResult("soon")
        mainLooper.idle()
        assertEquals("soon", answered.result)

        val tokens = CancellationTokenSource()
        val source = TaskCompletionSource<String>(tokens.token)
        // Canceling the token cancels the source's task once the looper runs; after that
        // trySetResult returns false and the result is dropped.
        tokens.cancel()
        mainLooper.idle()
        assertTrue(source.task.isCanceled)
        assertFalse(source.trySetResult("late"))
    }

    @Test
    fun activityScopedListenersStopWithTheActivity() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val source = TaskCompletionSource<String>()
        val heard = mutableListOf<String>()
        // A listener tied to an activity is removed once that activity stops, so the result set
        // after stop reaches nobody.
        source.task.addOnSuccessListener(activity.get()) { heard += it }
        mainLooper.idle()
        activity.pause().stop()
        source.setResult("after stop")
        mainLooper.idle()
        assertTrue(heard.isEmpty())

        // Creating the lifecycle fragment attaches it to the activity; idling lets it reach the
        // started state.
        val fragment = LifecycleFragmentImpl.getOrCreateFragment(Robolectric.buildActivity(Activity::class.java).setup().get())
        mainLooper.idle()
        assertSame(fragment.hostActivity, fragment.activity)
        assertTrue(fragment.isStarted)

        val changes = mutableListOf<Boolean>()
        AppForegroundTracker.register(app)
        AppForegroundTracker.getInstance().addListener { changes += it }
        // The listener receives true when the UI is hidden and false when a new activity is set
        // up, in that order.
        app.onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals(listOf(true, false), changes)
    }

    /** A bound service of the host, as a local binder. */
    private fun hostService(component: ComponentName, binder: IBinder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent().setComponent(component), component, binder)
    }

    /**
     * Records what the tracker delivers: the binder on connect and a flag on disconnect.
     */
    private class Connection : ServiceConnection {
        var binder: IBinder? = null
        var disconnected = false
        override fun onServiceConnected(name: ComponentName, service: IBinder) { binder = service }
        override fun onServiceDisconnected(name: ComponentName) { disconnected = true }
    }

    @Test
    fun serviceBindingIsSharedAndUnboundLater() {
        val component = ComponentName("com.google.android.gms", "com.google.android.gms.SomeService")
        val service = Binder()
        hostService(component, service)
        val tracker = ConnectionTracker.getInstance(app)
        val first = Connection()
        val second = Connection()
        // Both connections bind the same component; the tracker shares one system binding, so the
        // shadow records a single bound connection while each connection still receives the same
        // binder.
        assertTrue(tracker.bindService(component, first, "first"))
        mainLooper.idle()
        assertTrue(tracker.bindService(component, second, "second"))
        mainLooper.idle()
        assertSame(service, first.binder)
        assertSame(service, second.binder)
        assertEquals(1, shadowOf(app).boundServiceConnections.size)

        // Unbinding is deferred: with both callers gone nothing is unbound after four seconds, and
        // the single shared binding is released by the six-second mark.
        tracker.unbindService(component, first, "first")
        tracker.unbindService(component, second, "second")
        mainLooper.idleFor(Duration.ofSeconds(4))
        assertEquals(0, shadowOf(app).unboundServiceConnections.size)
        mainLooper.idleFor(Duration.ofSeconds(2))
        assertEquals(1, shadowOf(app).unboundServiceConnections.size)

        val missing = ComponentName("com.google.android.gms", "com.google.android.gms.Missing")
        // For a component declared unbindable, bindService reports false and no connection is
        // made.
        shadowOf(app).declareComponentUnbindable(missing)
        assertFalse(tracker.bindService(missing, Connection(), "missing"))
    }

    @Test
    fun clientGetsItsServiceFromTheBroker() {
        // The service whose binder the broker hands out; its descriptor matches the one the client
        // expects.
        val service = object : Binder() {
            override fun getInterfaceDescriptor() = "test.IEcho"
        }
        val requests = mutableListOf<GetServiceRequest>()
        val broker = object : Binder(), ServiceBroker {
            // attachInterface makes a lookup by the broker descriptor return this object in
            // process, so the client calls getService on it directly.
            init { attachInterface(this, "com.google.android.gms.common.internal.IGmsServiceBroker") }
            override fun asBinder() = this
            override fun getService(callbacks: ServiceCallbacks, request: GetServiceRequest) {
                requests += request
                // The broker answers each request with result 0 and the service binder, which is
                // what should leave the client connected.
                callbacks.onServiceResultWithBundle(0, service, android.os.Bundle())
            }
        }
        val brokerName = ComponentName("com.google.android.gms", "com.google.android.gms.Broker")
        hostService(brokerName, broker)
        val reports = mutableListOf<Int>()
        // lateinit lets the failure listener refer to the client it is passed to; on a success
        // report it asks for the remote service.
        lateinit var client: ConnectionManager<IInterface>
        client = object : ConnectionManager<IInterface>(app, Looper.getMainLooper(), brokerName, false,
            ConnectionManager.FailureListener { result ->
                reports += result.errorCode
                if (result.isSuccess) client.getRemoteService()
            }) {
            override fun getServiceDescriptor() = "test.IEcho"
            override fun createServiceInterface(binder: IBinder) = IInterface { binder }
        }
        client.connect()
        mainLooper.idle()
        assertTrue(client.isConnected)
        assertSame(service, client.service!!.asBinder())
        assertEquals(1, requests.size)
        // A successful connection reaches the listener once, with SUCCESS, after exactly one
        // broker request.
        assertEquals(listOf(ConnectionResult.SUCCESS), reports)

        val failing = ComponentName("com.google.android.gms", "com.google.android.gms.NoBroker")
        shadowOf(app).declareComponentUnbindable(failing)
        val failures = mutableListOf<Int>()
        val unreachable = object : ConnectionManager<IInterface>(app, Looper.getMainLooper(), failing, false,
            ConnectionManager.FailureListener { failures += it.errorCode }) {
            override fun getServiceDescriptor() = "test.IEcho"
            override fun createServiceInterface(binder: IBinder) = IInterface { binder }
        }
        unreachable.connect()
        mainLooper.idle()
        // When the broker cannot be bound, the listener gets code 16 once and the client is left
        // in state 1.
        assertEquals(listOf(16), failures)
        assertEquals(1, unreachable.state)
    }

    @Test
    fun statusResultsAndResolvableErrors() {
        // A local Result whose status alone decides which callback ResultCallbacks calls.
        class Answer(private val status: Status) : Result { override fun getStatus() = status }
        val outcomes = mutableListOf<String>()
        val callbacks = object : ResultCallbacks<Answer>() {
            override fun onSuccess(result: Answer) { outcomes += "ok" }
            override fun onFailure(status: Status) { outcomes += "failed ${status.statusCode}" }
        }
        callbacks.onResult(Answer(Status.RESULT_SUCCESS))
        callbacks.onResult(Answer(Status(8, "internal")))
        assertEquals(listOf("ok", "failed 8"), outcomes)

        // The exception's message joins status code and message as "code: message".
        assertEquals("8: internal", StatusException(Status(8, "internal")).message)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val resolution = PendingIntent.getActivity(app, 0, Intent("fix"), PendingIntent.FLAG_IMMUTABLE)
        // startResolution launches the status's pending intent for a result with request code 9;
        // the shadow records the intent, whose action is checked next.
        ResolvableApiException(Status(6, "needs you", resolution)).startResolution(activity, 9)
        assertEquals("fix", shadowOf(activity).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun availabilityAndGoogleSignatures() {
        val availability = ApiAvailability.getInstance()
        // a Play services package that Google did not sign
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.google.android.gms"
            @Suppress("DEPRECATION")
            signatures = arrayOf(android.content.pm.Signature(byteArrayOf(1, 2, 3)))
        })
        assertEquals(ConnectionResult.SERVICE_INVALID, availability.getAvailability(app))
        assertEquals("SERVICE_MISSING", availability.getErrorString(ConnectionResult.SERVICE_MISSING))
        // The error intent for a missing service points at the store package.
        assertEquals("com.android.vending", availability.buildErrorIntent(app, ConnectionResult.SERVICE_MISSING, null)!!.`package`)

        val x509 = CertificateFactory.getInstance("X.509")
        for (certificate in GmsSignatureConfig.gmsConfig.primaryCertificates + GmsSignatureConfig.gmsConfig.secondaryCertificates) {
            // Every configured certificate must parse as X.509 and carry the expected locality in
            // its subject.
            assertTrue((x509.generateCertificate(certificate.inputStream()) as X509Certificate).subjectX500Principal.name.contains("L=Mountain View"))
        }
        assertEquals("com.google.android.gms", GmsSignatureConfig.gmsConfig.packageName)
        assertEquals(1, GmsSignatureConfig.vendingConfig.primaryCertificates.size)
        val signedByGoogle = GmsSignatureConfig.gmsConfig.primaryCertificates[0]
        // The hash is built from only the first 25 bytes, while getBytes returns the whole
        // certificate.
        fun hashOf(bytes: ByteArray) = object : SignatureHash(bytes.copyOfRange(0, 25)) { override fun getBytes() = bytes }
        assertTrue(KnownSignatures.signatures.any { it == hashOf(signedByGoogle) })
        // Only the last byte changes (toByte wraps 127 + 1 to -128) and the first 25 bytes stay
        // the same, so the failed match shows that comparison uses the full bytes, not just the
        // prefix.
        val other = signedByGoogle.copyOf().also { it[it.size - 1] = (it[it.size - 1] + 1).toByte() }
        assertFalse(KnownSignatures.signatures.any { it == hashOf(other) })
    }

    @Test
    fun accountChooserIntent() {
        val account = Account("me@example.org", "com.google")
        // The options become intent extras: allowable types as a string array, the selected
        // account as a parcelable and the prompt flag as a boolean.
        val options = AccountPicker.PickerOptions.OptionsBuilder().setAllowableAccountTypes(listOf("com.google"))
            .setSelectedAccount(account).setAlwaysPromptForAccount(true).build()
        val intent = AccountPicker.newChooseAccountIntent(options)
        assertEquals("com.google.android.gms.common.account.CHOOSE_ACCOUNT", intent.action)
        assertEquals("com.google.android.gms", intent.`package`)
        assertArrayEquals(arrayOf("com.google"), intent.getStringArrayExtra("allowableAccountTypes"))
        assertEquals(account, intent.getParcelableExtra<Account>("selectedAccount"))
        assertTrue(intent.getBooleanExtra("alwaysPromptForAccount", false))
    }

    @Test
    fun wrappersCarryObjectsAndFragments() {
        val payload = Any()
        assertSame(payload, ObjectWrapper2.unwrap<Any>(ObjectWrapper2.wrap(payload)))
        val sent = Parcel.obtain()
        // Within one process, readStrongBinder gives back the same Binder object, so asInterface
        // finds the wrapper and unwrap recovers the original string.
        sent.writeStrongBinder(ObjectWrapper2.wrap("through a parcel").asBinder())
        sent.setDataPosition(0)
        assertEquals("through a parcel", ObjectWrapper2.unwrap<String>(ObjectWrapper.ObjectWrapperStub.asInterface(sent.readStrongBinder())))
        sent.recycle()

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = androidx.fragment.app.Fragment()
        // commitNow adds the fragment at once, so the wrapper reports it as added with its tag and
        // host activity right away.
        activity.supportFragmentManager.beginTransaction().add(fragment, "wrapped").commitNow()
        val wrapper = SupportFragmentWrapper.fromFragment(fragment)!!
        assertEquals("wrapped", wrapper.tag)
        assertTrue(wrapper.isAdded)
        assertSame(activity, ObjectWrapper2.unwrap<Activity>(wrapper.activity))
        assertNull(SupportFragmentWrapper.fromFragment(null))
    }

    @Test
    fun loaderAndAdvertisingIdProxiesTalkToTheirHosts() {
        // Answers the loader's transactions: codes 3 and 5 reply with ten times the code only if
        // the wrapped context, the module name and flag 1 arrive in that order, otherwise -1; code
        // 6 replies 2.
        val loaderHost = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                data.enforceInterface("com.google.android.gms.dynamite.IDynamiteLoader")
                reply!!.writeNoException()
                when (code) {
                    3, 5 -> {
                        val context = ObjectWrapper2.unwrap<Any>(ObjectWrapper.ObjectWrapperStub.asInterface(data.readStrongBinder()))
                        reply.writeInt(if (context === app && data.readString() == "module" && data.readInt() == 1) code * 10 else -1)
                    }
                    6 -> reply.writeInt(2)
                    else -> return false
                }
                return true
            }
        }
        val loader = DynamiteLoaderProxy(loaderHost)
        // 30 shows getLocalVersion sends code 3 with the context, "module" and true written as 1;
        // getRemoteVersion's 50 shows it sends code 5.
        assertEquals(30, loader.getLocalVersion(ObjectWrapper2.wrap(app), "module", true))
        assertEquals(50, loader.getRemoteVersion(ObjectWrapper2.wrap(app), "module", true))
        assertEquals(2, loader.version)

        val adIdHost = object : Binder() {
            // The last opt-out value the proxy sent.
            var optOut = 0
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
                reply!!.writeNoException()
                when (code) {
                    // Code 1 returns the identifier, code 6 returns 1 for the limit flag, and code
                    // 2 stores the int argument and replies 1.
                    1 -> reply.writeString("38400000-8cf0-11bd-b23e-10b96e40000d")
                    6 -> reply.writeInt(1)
                    2 -> { optOut = data.readInt(); reply.writeInt(1) }
                    else -> return false
                }
                return true
            }
        }
        val adId = AdvertisingIdStub.asInterface(adIdHost)
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", adId.id)
        assertTrue(adId.isLimitAdTrackingEnabled)
        // true is sent as 1 and false as 0, as the stored value after each call shows.
        assertTrue(adId.setOptOut(true))
        assertEquals(1, adIdHost.optOut)
        adId.setOptOut(false)
        assertEquals(0, adIdHost.optOut)
    }

    @Test
    fun flagsGiveTheirCachedValues() {
        // A new flag holds its name and default; a cached value overrides the default until it is
        // reset to null.
        val flag = Flag.define("gms:test_flag", 5L)
        assertEquals("gms:test_flag", flag.flagName)
        assertEquals(5L, flag.defaultValue)
        flag.setCachedValue(9L)
        assertEquals(9L, flag.value)
        flag.resetCachedValue()
        assertNull(flag.cachedValue)
        assertFalse(Flag.isDisabled())
        assertEquals(true, Flag.define("gms:switch", true).apply { setCachedValue(true) }.value)
    }
}
