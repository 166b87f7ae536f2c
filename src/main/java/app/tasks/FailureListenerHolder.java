/*
 * Adapts an OnFailureListener so that it runs on the given executor only when a task has failed.
 * cancel() clears the listener under a lock that the callback also holds, so the two never run at
 * once.
 */
package app.tasks;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.*;

import java.util.concurrent.Executor;

/** Calls an OnFailureListener on its executor when the task fails (neither succeeds nor is canceled). */
public final class FailureListenerHolder<TResult> implements Listener<TResult> {
    private final Object lock = new Object();
    private final Executor executor;
    private OnFailureListener listener;

    public FailureListenerHolder(@NonNull Executor executor, @NonNull OnFailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onComplete(@NonNull Task<TResult> task) {
        // Anything that is not a success or a cancellation counts as a failure.
        if (task.isSuccessful() || task.isCanceled()) {
            return;
        }
        executor.execute(() -> {
            synchronized (lock) {
                if (listener != null) {
                    // Passes the task's stored exception through as it is.
                    listener.onFailure(task.getException());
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
