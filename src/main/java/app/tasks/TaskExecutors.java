/*
 * Shared executors: the main-thread one runs continuations, and the background one runs the
 * listener callbacks in Tasks.
 */
package app.tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class TaskExecutors {

    @NonNull
    public static final Executor mainThreadExecutor = new MainThreadExecutor();

    public static final Executor backgroundExecutor = new DirectExecutor();
}
