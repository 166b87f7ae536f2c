/*
 * Runs a continuation that itself returns a task, then lets that returned task settle the
 * forwarder's target. Exceptions thrown by the continuation fail the target directly, with an
 * Exception cause unwrapped from RuntimeExecutionException. A null return goes through the
 * forwarder's onFailure as a NullPointerException.
 */
package app.tasks;

import com.google.android.gms.tasks.*;

import java.util.concurrent.Executor;

public final class ContinuationRunnable implements Runnable {
    public final Task<?> task;
    public final AsyncContinuationForwarder completionHolder;

    public ContinuationRunnable(AsyncContinuationForwarder completionHolder, Task<?> task) {
        this.completionHolder = completionHolder;
        this.task = task;
    }

    @Override
    public final void run() {
        Task<?> t;
        try {
            t = (Task) AsyncContinuationForwarder.getContinuation(this.completionHolder).then(this.task);
        } catch (RuntimeExecutionException ex) {
            if (ex.getCause() instanceof Exception) {
                AsyncContinuationForwarder.getTarget(this.completionHolder).setException((Exception) ex.getCause());
                return;
            } else {
                AsyncContinuationForwarder.getTarget(this.completionHolder).setException(ex);
                return;
            }
        } catch (Exception ex) {
            AsyncContinuationForwarder.getTarget(this.completionHolder).setException(ex);
            return;
        }
        // A null task cannot have listeners attached, so it is reported as a failure rather than
        // left pending.
        if (t == null) {
            this.completionHolder.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        // The forwarder is registered for all three outcomes on the background executor, so
        // whichever way the returned task ends, that outcome reaches it.
        Executor executor = TaskExecutors.backgroundExecutor;
        t.addOnSuccessListener(executor, this.completionHolder);
        t.addOnFailureListener(executor, this.completionHolder);
        t.addOnCanceledListener(executor, this.completionHolder);
    }
}
