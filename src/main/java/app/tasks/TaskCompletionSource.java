/*
 * Owns a TaskImpl and exposes only its completion methods. Consumers get the Task view through
 * getTask(). A constructor that takes a token registers a CancelForwarder with it, so the link
 * exists from the moment the source is created.
 */
package app.tasks;

import com.google.android.gms.tasks.*;

/** The producer side of a TaskImpl: completes it, and cancels it when its token asks. */
public class TaskCompletionSource<TResult> {
    private final TaskImpl<TResult> task = new TaskImpl<>();

    public TaskCompletionSource() {
    }

    public TaskCompletionSource(CancellationToken token) {
        token.onCanceledRequested(new CancelForwarder(this));
    }

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.setResult(result);
    }

    /**
     * The try variants report whether this call completed the task. The set variants delegate
     * without a result.
     */
    public boolean trySetResult(TResult result) {
        return task.trySetResult(result);
    }

    public void setException(Exception e) {
        task.setException(e);
    }

    public boolean trySetException(Exception e) {
        return task.trySetException(e);
    }

    /**
     * Static access to the concrete TaskImpl, for code that needs more than the Task interface.
     */
    public static TaskImpl getTaskImpl(TaskCompletionSource source) {
        return source.task;
    }
}
