/*
 * A final Handler subclass that adds nothing: the no-argument constructor binds to the calling
 * thread's Looper, and the other to the given Looper.
 */
package app.handler;

import android.os.Handler;
import android.os.Looper;

public final class LooperHandler extends Handler {
    public LooperHandler() {
    }

    public LooperHandler(Looper looper) {
        super(looper);
    }
}
