/*
 * Tells whether the calling thread's Looper is the main Looper; instances hold no state.
 */
package app.measurement;

import android.content.Context;
import android.os.Looper;

/**
 * Thread-affinity helpers.
 */
public final class ThreadUtils {

    public ThreadUtils(Context context) {
    }

    public static final boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
