package startup

import android.app.Application
import app.util.PrefsStore
import app.util.ToastUtil

/** Hands the application context to the utility layer at start-up. */
object AppInitializer {
    fun init(app: Application) {
        PrefsStore.getInstance().init(app)
        ToastUtil.init(app)
    }
}
