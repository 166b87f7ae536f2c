/*
 * Connects a completed task to a continuation. onComplete hands a CompletionRunnable to the stored
 * executor, and that runnable calls the continuation and settles source. The static getters are
 * how that runnable reads the continuation and the source.
 */
package app.tasks;

import com.google.android.gms.tasks.*;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class ContinuationTask<TResult, TContinuationResult> implements Listener<TResult> {
    public final Executor executor;
    public final Continuation<TResult, TContinuationResult> continuation;
    public final TaskImpl<TContinuationResult> source;

    @Override
    public final void onComplete(@NonNull Task<TResult> task) {
        this.executor.execute(new CompletionRunnable(this, task));
    }

    /**
     * Always throws UnsupportedOperationException, so this listener cannot be cancelled, for
     * example by TaskStopCallback.onStop.
     */
    @Override
    public final void cancel() {
        throw new UnsupportedOperationException();
    }

    public ContinuationTask(@NonNull Executor executor, @NonNull Continuation<TResult, TContinuationResult> continuation, @NonNull TaskImpl<TContinuationResult> source) {
        this.executor = executor;
        this.continuation = continuation;
        this.source = source;
    }

    public static Continuation getContinuation(ContinuationTask ct) {
        return ct.continuation;
    }

    public static TaskImpl getSource(ContinuationTask ct) {
        return ct.source;
    }
}
