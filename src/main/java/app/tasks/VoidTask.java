/*
 * Cancellation token backed by a Void task. Cancellation counts as requested once that task
 * completes, setNullResult completes it, and each registered listener runs on the main-thread
 * executor when it succeeds.
 */
package app.tasks;

import com.google.android.gms.tasks.*;

import androidx.annotation.NonNull;

public final class VoidTask extends CancellationToken {
    public final TaskImpl<Void> taskSource = new TaskImpl<>();

    @Override
    public final boolean isCancellationRequested() {
        return this.taskSource.isComplete();
    }

    @Override
    public final CancellationToken onCanceledRequested(@NonNull OnTokenCanceledListener action) {
        // The action is wrapped so that the task's success becomes an onCanceled call.
        this.taskSource.addOnSuccessListener(TaskExecutors.mainThreadExecutor, new ForwardingSuccessListener(this, action));
        return this;
    }

    /**
     * Completes with null; isCancellationRequested then reports true.
     */
    public final void setNullResult() {
        taskSource.trySetResult(null);
    }
}
