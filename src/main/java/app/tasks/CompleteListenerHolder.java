/*
 * Adapts an OnCompleteListener so that it runs on the given executor for every completed task.
 * cancel() clears the listener under a lock that the callback also takes, so an unregistered
 * listener is not called later.
 */
package app.tasks;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.*;

import java.util.concurrent.Executor;

/** Calls an OnCompleteListener on its executor whatever the task's outcome. */
public final class CompleteListenerHolder<TResult> implements Listener<TResult> {
    private final Object lock = new Object();
    private final Executor executor;
    private OnCompleteListener<TResult> listener;

    public CompleteListenerHolder(@NonNull Executor executor, @NonNull OnCompleteListener<TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onComplete(@NonNull Task<TResult> task) {
        // There is no outcome check. Success, failure and cancellation all reach the listener.
        executor.execute(() -> {
            synchronized (lock) {
                // A null check at run time covers a cancel() made after dispatch but before the
                // executor ran the call.
                if (listener != null) {
                    listener.onComplete(task);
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
