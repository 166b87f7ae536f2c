/*
 * init passes the application to PrefsStore, ToastUtil, ResourceUtils and RequestParams, in that
 * order. It then saves the device id from AppUtil through DeviceIdUtil. The object holds no state
 * of its own, so calling init again repeats every step.
 */
package startup

import android.app.Application
import app.util.AppUtil
import app.util.DeviceIdUtil
import app.util.PrefsStore
import app.util.RequestParams
import app.util.ResourceUtils
import app.util.ToastUtil

/** Hands the application context to the utility layer at start-up and fixes the device id. */
object AppInitializer {
    fun init(app: Application) {
        PrefsStore.getInstance().init(app)
        ToastUtil.init(app)
        ResourceUtils.setContext(app)
        RequestParams.setContext(app)
        // requests send the id stored under DeviceIdUtil's key; AppUtil makes it once and keeps it
        DeviceIdUtil.saveDeviceId(AppUtil.getDeviceId(app))
    }
}
