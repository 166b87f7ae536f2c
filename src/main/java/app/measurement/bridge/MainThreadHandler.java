/*
 * Binds Handler to the Looper passed in, so posted timers run on that looper's thread.
 */
package app.measurement.bridge;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler that delayed timers post to, on the looper it is given (the main one).
 */
public class MainThreadHandler extends Handler {
    public MainThreadHandler(Looper looper) {
        super(looper);
    }
}
