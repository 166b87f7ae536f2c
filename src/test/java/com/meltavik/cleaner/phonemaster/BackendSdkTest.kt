/*
 * Checks the backend SDK's client classes against a local BackendServer started with the app's
 * appkey. The tests cover signed calls through ApiClient, cached app config, object-store
 * transfers through OssManager and OssManager2, file downloads, the codecs and small helpers.
 * Before each test every singleton instance is nulled and the common_url preference is pointed at
 * the server before AppInitializer runs, so clients built afterwards use that base URL.
 * Asynchronous answers are collected in Answer and awaited with until, which pumps the main looper
 * in 10 ms steps for up to ten seconds, because callbacks may be delivered there.
 */
package com.meltavik.cleaner.phonemaster

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Environment
import android.os.Looper
import android.preference.PreferenceManager
import app.codec.ByteEncoder
import app.codec.DefaultParamDecoder
import app.codec.DesUtil
import app.net.ApiClient
import app.packageinfo.PackageHelperFactory
import app.util.AppConfig
import app.util.AppUtil
import app.util.DeviceIdUtil
import app.util.FileDownloader
import app.util.JsonUtils
import app.util.OssManager
import app.util.OssManager2
import app.util.PayTypeUtils
import app.util.PermissionUtil
import app.util.PrefsStore
import app.util.ResourceUtils
import app.util.ToastUtil
import backend.BackendServer
import com.gtdev5.geetolsdk.mylibrary.beans.Gds
import com.gtdev5.geetolsdk.mylibrary.beans.PayType
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean
import net.melsatia.ResultCallback
import net.melsatia.StringCallback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import org.junit.After
import startup.AppInitializer
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.IOException
import java.time.Duration
import java.util.Base64

/** U1–U6: the backend SDK against the stand-in backend and object store. */
@RunWith(RobolectricTestRunner::class)
class BackendSdkTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: BackendServer

    /** A typed answer to one call, kept as the raw JSON. */
    class Answer : ResultCallback<String>() {
        @Volatile var body: String? = null
        @Volatile var status = 0
        @Volatile var error: Exception? = null
        @Volatile var finished = false
        /**
         * Throws if no body arrived, so it is used only on calls expected to succeed.
         */
        val json get() = JSONObject(body!!)
        override fun onSuccess(response: Response, result: String) { status = response.code(); body = result }
        override fun onRequestError(request: Request, e: Exception) { error = e }
        override fun onFinish() { assertTrue(body != null || error != null || status != 0); finished = true }
        /**
         * An HTTP error keeps only the status code, leaving body null, as the signature test
         * checks.
         */
        override fun onHttpError(response: Response, statusCode: Int, error: Exception?) { status = statusCode }
    }

    /**
     * Alternates 10 ms looper advances with 5 ms sleeps; the final assert fails the test if ten
     * seconds pass first.
     */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
        assertTrue(done())
    }

    /**
     * Starts the request with a fresh Answer and waits for its onFinish, so each call returns with
     * its outcome settled.
     */
    private fun call(request: (Answer) -> Unit) = Answer().also { request(it); until { it.finished } }

    private fun api() = ApiClient.getInstance()

    @Before
    fun backend() {
        // The server must accept the app's own appkey, or every signed call would be rejected the
        // way the other-key test shows.
        server = BackendServer(app.getString(R.string.appkey))
        // Nulling every instance drops state from earlier tests. The prefs are cleared and
        // common_url is set before AppInitializer, so the clients read this server's URL.
        PrefsStore.instance = null
        ApiClient.instance = null
        AppConfig.instance = null
        OssManager.instance = null
        OssManager2.instance = null
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().putString("common_url", server.baseUrl()).commit()
        AppInitializer.init(app)
    }

    @After
    fun stop() = server.stop()

    @Test
    fun accountJourneyThroughSignedRequests() {
        // With common_url removed, a new ApiClient falls back to an https base URL; the key is
        // restored before any call is made.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("common_url").commit()
        assertTrue(ApiClient().baseUrl.startsWith("https://"))
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("common_url", server.baseUrl()).commit()
        // a first form POST with no keys of its own is signed from the common fields alone
        var posted: String? = null
        // A raw form POST to reg with no parameters of its own; both callbacks fill posted, so the
        // wait below ends either way.
        ApiClient.requestParams(object : StringCallback {
            override fun onResult(result: String) { posted = result }
            override fun onFailure(request: Request, e: IOException) { posted = e.toString() }
        }, "reg", ApiClient.METHOD_POST, null, null)
        until { posted != null }
        assertEquals("registered", JSONObject(posted!!).getString("msg"))
        // The call above stored a 32-character device id, and the server then records the device's
        // model under it.
        assertEquals(32, DeviceIdUtil.getStoredDeviceId().length)
        assertEquals("registered", call { api().register(it) }.json.getString("msg"))
        assertEquals(android.os.Build.MODEL, server.device(DeviceIdUtil.getStoredDeviceId())!!["model"])
        assertEquals("no news for version 1.0", call { api().getNews(it) }.json.getString("msg"))

        val tel = "13800000001"
        // The server exposes the SMS code it sent, which lets registration complete.
        assertTrue(call { api().getVerifyCode(tel, "tpl", "sign", it) }.json.getBoolean("issucc"))
        assertTrue(call { api().registerUser(tel, server.smsCode(tel), "pw1", "ckey", it) }.json.getBoolean("issucc"))
        // A rejected login stores no user id.
        assertFalse(call { api().loginByPassword(tel, "wrong", it) }.json.getBoolean("issucc"))
        assertEquals("", AppUtil.getUserId())
        // A successful login stores the user_id and ukey from the answer's data object.
        val login = call { api().loginByPassword(tel, "pw1", it) }.json.getJSONObject("data")
        assertEquals(login.getString("user_id"), AppUtil.getUserId())
        assertEquals(login.getString("ukey"), AppUtil.getUserKey())
        assertTrue(call { api().requestSmsState(it) }.json.getBoolean("issucc"))
        assertTrue(call { api().changePassword("pw1", "pw2", it) }.json.getBoolean("issucc"))
        assertTrue(call { api().setHeading("face.png", "me", it) }.json.getBoolean("issucc"))
        assertEquals("face.png", call { api().getHeading(AppUtil.getUserId(), it) }.json.getString("data"))

        // A ticket is opened and answered once; listing it shows one reply, and ending it returns
        // the closed state.
        assertTrue(call { api().addService("Screen", "It flickers", "bug", "shot.png", it) }.json.getBoolean("issucc"))
        assertTrue(call { api().addReply(1, "Still", "shot2.png", it) }.json.getBoolean("issucc"))
        val tickets = call { api().getService(1, 10, it) }.json.getJSONArray("data")
        assertEquals(1, tickets.getJSONObject(0).getJSONArray("replies").length())
        assertEquals("closed", call { api().endService(1, it) }.json.getJSONObject("data").getString("state"))
        // The new order receives oid 1.
        assertEquals(1, call { api().createOrder(1, 227, 9.9f, 2, it) }.json.getJSONObject("data").getInt("oid"))
        call { api().sendFeedback("Nice app", "me@example.org", it) }
        // The feedback answer is not read, so the check is made on the server side.
        assertEquals("Nice app", server.feedback().single()["content"])

        // a login that the server no longer knows clears the stored user
        server.stop()
        // The new server knows no user. It is set on the existing ApiClient singleton, because
        // instances are not reset in the middle of the test.
        server = BackendServer(app.getString(R.string.appkey)).also { ApiClient.getInstance().baseUrl = it.baseUrl() }
        // A failed requestSmsState for the unknown login clears the stored user id.
        assertFalse(call { api().requestSmsState(it) }.json.getBoolean("issucc"))
        assertEquals("", AppUtil.getUserId())
    }

    @Test
    fun aWrongSignatureIsAnHttpErrorAndAnUnreachableServerARequestError() {
        // A server started with another key rejects the signature with 403 and no body.
        val stranger = BackendServer("another-key")
        ApiClient.getInstance().baseUrl = stranger.baseUrl()
        val rejected = call { api().register(it) }
        assertEquals(403, rejected.status)
        assertNull(rejected.body)
        stranger.stop()

        // Stopping that server leaves the base URL unreachable, so the call ends in onRequestError
        // with the exception.
        val unreachable = call { api().register(it) }
        assertNotNull(unreachable.error)
    }

    @Test
    fun configIsCachedAndAnswersItsLookups() {
        // One ad for each of two positions, a single goods item whose payway lists two values, and
        // vip data with isout false.
        server.setAppConfig("""{"issucc":true,"ads":[{"pos":"home"},{"pos":"exit"}],"contract":{"num":"400-800","txt":"tel"},
            "gds":[{"gid":227,"name":"一个月VIP","price":"9.90","payway":"[1][2]"}],"share_url":"share me","config":{"wxid":"wx1"},
            "swt":[{"code":"S1","name":"ads","val1":1,"val2":"1"}],"vip":{"isout":false,"ctime":"2020-01-01 00:00:00"}}""")
        // checkUpdate fetches this JSON, and AppConfig then answers from it.
        call { api().checkUpdate(it) }
        val config = AppConfig.getInstance()
        assertEquals("400-800", config.contractNum)
        assertEquals("wx1", config.wxid)
        assertEquals("share me", config.shareUrl)
        // getAdsByPos filters by position, while null returns every ad.
        assertEquals(listOf("exit"), config.getAdsByPos("exit").map { it.pos })
        assertEquals(2, config.getAdsByPos(null).size)
        assertTrue(config.isVipValid)
        // The vip ctime of 2020-01-01 lies before the given 2021 time.
        assertTrue(config.isVipBefore("2021-01-01 00:00:00"))
        // A payway of [1][2] maps to BOTH_ZFB_WECHAT.
        assertEquals(PayType.BOTH_ZFB_WECHAT, PayTypeUtils.getPayType(config.gds.single()))

        // Dropping the instance and reading again shows the config was stored and reloaded, not
        // only held in memory.
        AppConfig.instance = null
        assertEquals("400-800", AppConfig.getInstance().contractNum)
        assertEquals(1, AppConfig.getInstance().swt.size)
    }

    @Test
    fun objectStoreUploadDownloadDeleteWithTheServersCredentials() {
        // asked for before the server's credentials are stored, the clients are built once they are
        OssManager.getInstance(app)
        OssManager2.getInstance(app)
        assertTrue(call { api().getAliOss(it) }.json.getBoolean("issucc"))
        val oss = AppUtil.getOssConfig()
        // The endpoint is the server's base URL without its /app/ suffix, and the bucket is
        // app-files.
        assertEquals(server.baseUrl().removeSuffix("/app/"), oss.endpoint)
        assertEquals("app-files", oss.bucketName)

        val file = File(app.cacheDir, "pic.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        val done = mutableListOf<String>()
        val callback = object : OssManager.ResultCallback {
            override fun onSuccess(key: String) { done += "ok $key" }
            override fun onFailure(key: String) { done += "failed $key" }
        }
        OssManager.getInstance(app).uploadFileToDefaultBucket("pic.png", file.path, callback)
        until { done.isNotEmpty() }
        // The uploaded bytes reach the server unchanged.
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), server.`object`("app-files", "pic.png"))
        // sent without a callback too
        OssManager.getInstance(app).uploadFileToDefaultBucket("quiet.png", file.path, null)
        // With no callback, success can be seen only as the object appearing on the server.
        until { server.`object`("app-files", "quiet.png") != null }

        val progress = mutableListOf<Double>()
        // The local path acts as a prefix to which the object key is appended, giving
        // saved-pic.png; progress must end at 100.
        OssManager.getInstance(app).downloadFileWithProgress("app-files", "pic.png", app.cacheDir.path + "/saved-",
            { progress += it }, callback)
        until { done.size == 2 }
        assertTrue(File(app.cacheDir, "saved-pic.png").exists())
        assertEquals(100.0, progress.last(), 0.0)
        // a download that cannot be saved is a failure
        OssManager.getInstance(app).downloadFileFromBucket("app-files", "pic.png", app.cacheDir.path + "/no-dir/", callback)
        // The target folder no-dir does not exist, so this third callback is a failure.
        until { done.size == 3 }

        val done2 = mutableListOf<String>()
        val callback2 = object : OssManager2.ResultCallback {
            override fun onSuccess(path: String) { done2 += "ok $path" }
            override fun onFailure(path: String) { done2 += "failed $path" }
        }
        // Fails with a null bucket and the missing folder. The delete that follows succeeds and
        // removes the object.
        OssManager2.getInstance(app).downloadImage(null, "pic.png", app.cacheDir.path + "/no-dir/", callback2)
        until { done2.isNotEmpty() }
        OssManager2.getInstance(app).deleteObject("pic.png", callback2)
        until { done2.size == 2 }
        assertEquals(listOf("failed pic.png", "ok pic.png"), done2)
        assertNull(server.`object`("app-files", "pic.png"))
        // The default-bucket delete still reports ok after the object is gone, and a missing key
        // fails; the list fixes the order of all five callbacks.
        OssManager.getInstance(app).deleteFileFromDefaultBucket("pic.png", callback)
        until { done.size == 4 }
        OssManager.getInstance(app).downloadFileFromDefaultBucket("missing.png", app.cacheDir.path + "/", callback)
        until { done.size == 5 }
        assertEquals(listOf("ok pic.png", "ok pic.png", "failed pic.png", "ok pic.png", "failed missing.png"), done)
    }

    @Test
    fun fileDownloadReportsProgressAndTheFile() {
        // 10,000 bytes whose values wrap every 256 are written to the server's files path with a
        // plain PUT, outside the client.
        val data = ByteArray(10000) { it.toByte() }
        // The files path sits beside the app/ path on the same server.
        val url = server.baseUrl().removeSuffix("app/") + "files/update.apk"
        (URL(url).openConnection() as HttpURLConnection).run {
            requestMethod = "PUT"; doOutput = true; outputStream.use { it.write(data) }; assertEquals(200, responseCode)
        }
        val progress = mutableListOf<Int>()
        // Returns the saved file, or null once onFailure fires; progress from every call
        // accumulates in one shared list.
        fun download(url: String, dir: String): File? {
            var saved: File? = null
            var failed = false
            FileDownloader.getInstance().download(url, dir,
                object : FileDownloader.DownloadListener {
                    override fun onProgress(p: Int) { progress += p }
                    override fun onSuccess(file: File) { saved = file }
                    override fun onFailure() { failed = true }
                })
            until { saved != null || failed }
            return saved
        }
        assertArrayEquals(data, download(url, "downloads")!!.readBytes())
        assertEquals(100, progress.last())
        // Progress must equal its sorted copy, which means it never goes down.
        assertEquals(progress.sorted(), progress)
        // an error status is a failure, and so is a folder that cannot be made
        assertNull(download(url.replace("update", "missing"), "downloads"))
        // A plain file named blocker in external storage stops the blocker/downloads folder from
        // being created.
        File(Environment.getExternalStorageDirectory(), "blocker").writeText("")
        assertNull(download(url, "blocker/downloads"))
    }

    @Test
    fun codecsRoundTrip() {
        val text = "{\"endpoint\":\"http://127.0.0.1\",\"bucketName\":\"b\"}".repeat(3)
        val encrypted = DesUtil.encryptToString(text.toByteArray())
        // DesUtil's output is decoded by DefaultParamDecoder before decrypting. decryptFromBase64
        // needs the line breaks removed and takes the key as the Base64 of DesUtil.KEY.
        assertEquals(text, String(DesUtil.decrypt(DefaultParamDecoder().decodeString(encrypted))))
        val desKey = Base64.getEncoder().encodeToString(DesUtil.KEY.toByteArray())
        assertEquals(text, DesUtil.decryptFromBase64(encrypted.replace("\n", "").replace("\r", ""), desKey))

        // Sizes 0 to 70 cover empty input, every padding case and line wrapping: 57 bytes fill
        // exactly one 76-character line, so sizes 58 to 70 wrap.
        for (size in 0..70) {
            val bytes = ByteArray(size) { (it * 37).toByte() }
            val encoded = ByteEncoder().encodeBytesToString(bytes)
            // Matches MIME Base64 with 76-character lines once platform separators become newlines
            // and the trailing break is trimmed.
            assertEquals(Base64.getMimeEncoder(76, "\n".toByteArray()).encodeToString(bytes), encoded.replace(System.lineSeparator(), "\n").trimEnd())
            assertArrayEquals(bytes, DefaultParamDecoder().decodeString(encoded))
        }

        // A 4×4 red bitmap goes through encodeBitmap and decodeBitmap, and only its width is
        // checked afterwards.
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val back = AppUtil.decodeBitmap(AppUtil.encodeBitmap(bitmap))
        assertEquals(4, back.width)
    }

    @Test
    fun helpersForPermissionsResourcesToastsJsonAndPackages() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The request is recorded with code 7, and hasPermission turns true only after the grant.
        assertFalse(PermissionUtil.hasPermission(app, Manifest.permission.CAMERA))
        PermissionUtil.requestPermission(activity, Manifest.permission.CAMERA, 7)
        assertEquals(7, shadowOf(activity).lastRequestedPermission.requestCode)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        assertTrue(PermissionUtil.hasPermission(app, Manifest.permission.CAMERA))
        // a Wi-Fi network that is there but not connected is not Wi-Fi
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        assertFalse(AppUtil.isWifiConnected(app))
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        assertTrue(AppUtil.isWifiConnected(app))
        // CAMERA was granted above, so only READ_CONTACTS is reported as denied.
        assertEquals(listOf(Manifest.permission.READ_CONTACTS),
            PermissionUtil.getDeniedPermissions(app, arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS)))

        // Resources are looked up by name rather than by generated id.
        assertEquals("phonemaster", ResourceUtils.getStringValue("appid"))
        assertEquals(R.layout.activity_main, ResourceUtils.getLayoutId("activity_main"))
        ToastUtil.showShort("saved")
        assertEquals("saved", ShadowToast.getTextOfLatestToast())

        assertTrue(JsonUtils.parseObject("{\"issucc\":true}", ResultBean::class.java).isIssucc)
        // Malformed JSON gives null instead of throwing, and a null goods item gives NO_PAY.
        assertNull(JsonUtils.parseObject("{not json", ResultBean::class.java))
        assertEquals(listOf("a", "b"), JsonUtils.parseList("[{\"name\":\"a\"},{\"name\":\"b\"}]", Gds::class.java).map { it.name })
        assertEquals(PayType.NO_PAY, PayTypeUtils.getPayType(null))

        // The helper chosen for this device returns this app's own package info and its app_name
        // label.
        val helper = PackageHelperFactory.getPackageHelper(app)
        assertEquals(app.packageName, helper.getPackageInfo(app.packageName, 0).packageName)
        assertEquals(app.getString(R.string.app_name), helper.getApplicationLabel(app.packageName).toString())
    }
}
