/*
 * Adapts an OnCanceledListener to the task's completion callback. The call only happens when the
 * task ended canceled, and it runs on the given executor. cancel() clears the listener under the
 * same lock, so unregistering wins over a run the executor has not started yet.
 */
package app.tasks;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.*;

import java.util.concurrent.Executor;

/** Calls an OnCanceledListener on its executor when the task is canceled. */
public final class CancelListenerHolder<TResult> implements Listener<TResult> {
    private final Object lock = new Object();
    private final Executor executor;
    private OnCanceledListener listener;

    public CancelListenerHolder(@NonNull Executor executor, @NonNull OnCanceledListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onComplete(@NonNull Task<TResult> task) {
        // Tasks that succeeded or failed never reach the listener.
        if (!task.isCanceled()) {
            return;
        }
        executor.execute(() -> {
            // The listener is read at run time under the lock, so a cancel() made before the
            // executor runs suppresses the call. The lock is held during the callback, so cancel()
            // waits until a running callback returns.
            synchronized (lock) {
                if (listener != null) {
                    listener.onCanceled();
                }
            }
        });
    }

    @Override
    public void cancel() {
        synchronized (lock) {
            listener = null;
        }
    }
}
