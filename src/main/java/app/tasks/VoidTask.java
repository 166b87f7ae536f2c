package app.tasks;

import annotation.NonNull;

/**
 * A result-less task whose completion listeners fire only on success.
 */
public final class VoidTask extends TaskBase {
    public final TaskImpl<Void> taskSource = new TaskImpl<>();

    @Override
    public final boolean isComplete() {
        return this.taskSource.isComplete();
    }

    @Override
    public final TaskBase addOnCompleteListener(@NonNull CompletionAction action) {
        // Listeners run on the main thread executor and only after taskSource succeeds.
        this.taskSource.addOnSuccessListener(TaskExecutors.mainThreadExecutor, new ForwardingSuccessListener(this, action));
        return this;
    }

    /**
     * Completes with null; isComplete then reports true.
     */
    public final void setNullResult() {
        taskSource.trySetResult(null);
    }
}
