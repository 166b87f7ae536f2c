/*
 * Static helpers to create, combine, wait on and time-limit tasks. forResult, forException and
 * forCanceled build tasks that are already settled. whenAll hands one CountDownListener to every
 * input through addCallbacks, and whenAllComplete and whenAllSuccess chain a continuation onto
 * that combined task on the main-thread executor. await waits on a BlockingCompletionListener and
 * then reads the outcome through getResult, which turns failure and cancellation into exceptions.
 */
package app.tasks;

import com.google.android.gms.tasks.*;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.common.internal.Preconditions;
import app.handler.LooperHandler;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class Tasks {

    @NonNull
    public static Task<Void> whenAll(@Nullable Task<?>... source) {
        // A null or empty array gives an already-succeeded task with a null result; otherwise the
        // array is wrapped as a list for the collection form.
        return (source == null || source.length == 0) ?
                forResult(null) : whenAll(Arrays.asList(source));
    }

    public static <TResult> TResult await(@NonNull Task<TResult> task)
            throws ExecutionException, InterruptedException {
        Preconditions.checkNotMainThread();
        Preconditions.checkNotNull(task, "Task must not be null");
        // A task that has already finished is read at once, with no listener registered.
        if (task.isComplete()) {
            return getResult(task);
        }
        // The listener is attached before waiting. Any of the three outcomes releases it, so
        // getResult then sees a finished task.
        BlockingCompletionListener listener = new BlockingCompletionListener(null);
        addCallbacks(task, listener);
        listener.await();
        return getResult(task);
    }

    public static <TResult> TResult await(@NonNull Task<TResult> task, long j,
                                          @NonNull TimeUnit unit)
            throws ExecutionException, InterruptedException, TimeoutException {
        Preconditions.checkNotMainThread();
        Preconditions.checkNotNull(task, "Task must not be null");
        Preconditions.checkNotNull(unit, "TimeUnit must not be null");
        if (task.isComplete()) {
            return getResult(task);
        }
        BlockingCompletionListener listener = new BlockingCompletionListener(null);
        addCallbacks(task, listener);
        // On timeout the task keeps running, but this call gives up. For example, await(task, 5,
        // SECONDS) throws TimeoutException if nothing finishes within 5 seconds.
        if (listener.awaitFor(j, unit)) {
            return getResult(task);
        }
        throw new TimeoutException("Timed out waiting for Task");
    }

    @Deprecated
    @NonNull
    public static <TResult> Task<TResult> call(@NonNull Callable<TResult> callable) {
        // Same as the two-argument form, using the main-thread executor.
        return call(TaskExecutors.mainThreadExecutor, callable);
    }

    @Deprecated
    @NonNull
    public static <TResult> Task<TResult> call(
            @NonNull Executor executor,
            @NonNull Callable<TResult> callable) {
        Preconditions.checkNotNull(executor, "Executor must not be null");
        Preconditions.checkNotNull(callable, "Callback must not be null");
        TaskImpl<TResult> task = new TaskImpl<>();
        executor.execute(new CallableRunnable(task, callable));
        return task;
    }

    @NonNull
    public static <TResult> Task<TResult> forException(@NonNull Exception e) {
        TaskImpl<TResult> task = new TaskImpl<>();
        task.setException(e);
        return task;
    }

    @NonNull
    public static <TResult> Task<TResult> forCanceled() {
        TaskImpl<TResult> task = new TaskImpl<>();
        task.trySetCanceled();
        return task;
    }

    @NonNull
    public static <TResult> Task<TResult> forResult(TResult result) {
        TaskImpl<TResult> task = new TaskImpl<>();
        task.setResult(result);
        return task;
    }

    @NonNull
    public static Task<Void> whenAll(@Nullable Collection<? extends Task<?>> tasks) {
        // Null or empty input succeeds immediately with a null result.
        if (tasks == null || tasks.isEmpty()) {
            return forResult(null);
        }
        // Every entry is checked before any listener is attached, so a null entry fails fast and
        // no input is left with a registered listener.
        for (Task<?> task : tasks) {
            Objects.requireNonNull(task, "null tasks are not accepted");
        }
        TaskImpl<Void> task = new TaskImpl<>();
        // The count is the collection's size. A task listed twice is counted twice and also
        // registered twice, so completions and count stay matched; for example, [a, a, b] gives a
        // count of 3.
        TaskListener countDownListener = new CountDownListener(tasks.size(), task);
        for (Task<?> task2 : tasks) {
            addCallbacks(task2, countDownListener);
        }
        return task;
    }

    @NonNull
    public static Task<List<Task<?>>> whenAllComplete(
            @Nullable Collection<? extends Task<?>> tasks) {
        if (tasks == null || tasks.isEmpty()) {
            return forResult(Collections.emptyList());
        }
        // The resulting list holds the input tasks, not their results, so callers check each one
        // for success, failure or cancellation.
        return whenAll(tasks).continueWithTask(
                TaskExecutors.mainThreadExecutor, new TaskListContinuation(tasks));
    }

    @NonNull
    public static Task<List<Task<?>>> whenAllComplete(@Nullable Task<?>... source) {
        return (source == null || source.length == 0) ?
                forResult(Collections.emptyList()) : whenAllComplete(Arrays.asList(source));
    }

    @NonNull
    public static <TResult> Task<List<TResult>> whenAllSuccess(
            @Nullable Collection<? extends Task> tasks) {
        if (tasks == null || tasks.isEmpty()) {
            return forResult(Collections.emptyList());
        }
        // Raw types bridge the Collection<? extends Task> parameter to the whenAll signature.
        Task allTasks = whenAll((Collection) tasks);
        // continueWith on the main-thread executor turns the combined task into the list of input
        // results, in input order.
        return allTasks.continueWith(
                TaskExecutors.mainThreadExecutor, new ListResultContinuation(tasks));
    }

    @NonNull
    public static <T> Task<T> withTimeout(@NonNull Task<T> task, long timeout,
                                          @NonNull TimeUnit unit) {
        Preconditions.checkNotNull(task, "Task must not be null");
        // Zero or negative timeouts are rejected before anything is scheduled.
        Preconditions.checkArgument(timeout > 0L, "Timeout must be positive");
        Preconditions.checkNotNull(unit, "TimeUnit must not be null");
        // voidTask serves as the cancellation token of the returned source and is also passed to
        // the completion listener below.
        VoidTask voidTask = new VoidTask();
        TaskCompletionSource<T> timeoutSource = new TaskCompletionSource<>(voidTask);
        LooperHandler mainThreadHandler = new LooperHandler(Looper.getMainLooper());
        mainThreadHandler.postDelayed(
                new TimeoutRunnable(timeoutSource),
                unit.toMillis(timeout));
        // The handler, the source and the token go to the listener that reacts to the input task's
        // completion.
        task.addOnCompleteListener(
                new MainThreadCompleteListener(mainThreadHandler, timeoutSource, voidTask));
        return timeoutSource.getTask();
    }

    @NonNull
    public static <TResult> Task<List<TResult>> whenAllSuccess(@Nullable Task<?>... source) {
        // A null or empty array gives an already-succeeded empty list; otherwise the array is
        // handed to the collection form.
        return (source == null || source.length == 0) ?
                forResult(Collections.emptyList()) : whenAllSuccess(Arrays.asList(source));
    }

    public static <TResult> TResult getResult(@NonNull Task<TResult> task) throws ExecutionException {
        // Expects a finished task. Success is checked first, then cancellation raises
        // CancellationException, and any other outcome wraps the task's exception in
        // ExecutionException.
        if (task.isSuccessful()) {
            return task.getResult();
        }
        if (task.isCanceled()) {
            throw new CancellationException("Task is already canceled");
        } else {
            throw new ExecutionException(task.getException());
        }
    }

    public static <T> void addCallbacks(Task<T> task, TaskListener<? super T> listener) {
        // The same listener is registered for all three outcomes on the background executor. A
        // finished task ends in exactly one of these, so the listener hears about it once.
        Executor executor = TaskExecutors.backgroundExecutor;
        task.addOnSuccessListener(executor, listener);
        task.addOnFailureListener(executor, listener);
        task.addOnCanceledListener(executor, listener);
    }
}
