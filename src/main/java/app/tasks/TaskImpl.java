/*
 * Holds the state of one asynchronous result and the callbacks waiting on it. A task completes
 * through setResult, setException or one of the try variants. Each completion path writes state
 * under mLock and then drains the ListenerQueue outside the lock. Every add-listener and
 * continuation method enqueues a holder and then calls notifyListeners, so a listener added after
 * completion still fires at once. Continuations create a fresh TaskImpl as target and return it,
 * and a forwarder object completes that target when this task finishes.
 */
package app.tasks;

import com.google.android.gms.tasks.*;

import android.app.Activity;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.common.internal.Preconditions;

/** An implementation of the Task API. */
public final class TaskImpl<TResult> extends Task<TResult> {
  /**
   * Guards completed, result and exception; listener storage uses its own lock inside
   * ListenerQueue.
   */
  public final Object mLock = new Object();
  public final ListenerQueue<TResult> listeners = new ListenerQueue();
  /**
   * Set true by the first completion; each completion path checks it first, so only one outcome is
   * stored.
   */
  @GuardedBy("mLock")
  public boolean completed;
  /**
   * Volatile so isCanceled can read it without taking mLock; trySetCanceled writes it under mLock
   * together with completed.
   */
  public volatile boolean cancelled;
  /**
   * Null is a valid successful result, so success is judged by completed, cancelled and exception,
   * not by this field.
   */
  @Nullable
  @GuardedBy("mLock")
  public TResult result;
  @GuardedBy("mLock")
  public Exception exception;

  @Override
  public final boolean isComplete() {
    synchronized (mLock) {
      return this.completed;
    }
  }

  @Override
  public final boolean isCanceled() {
    return this.cancelled;
  }

  /**
   * Success means complete, not canceled and no stored exception; a canceled task therefore
   * reports complete but not successful.
   */
  @Override
  public final boolean isSuccessful() {
    synchronized (this.mLock) {
      return this.completed && !this.cancelled && this.exception == null;
    }
  }

  /**
   * Checks run in order: an incomplete task fails through checkState, a canceled one throws
   * CancellationException, and a stored failure is wrapped in RuntimeExecutionException so callers
   * see an unchecked exception.
   */
  @Override
  public final TResult getResult() {
    synchronized (mLock) {
      this.checkCompleted();
      this.checkCanceled();
      if (this.exception != null) {
        throw new RuntimeExecutionException(this.exception);
      } else {
        return this.result;
      }
    }
  }
  /**
   * Example: a stored IOException with IOException.class is rethrown as is, while
   * IllegalStateException.class gets it wrapped in RuntimeExecutionException. With no exception,
   * isInstance(null) is false and the result is returned.
   */
  @Override
  public final <X extends Throwable> TResult getResult(@NonNull Class<X> exceptionType) throws X {
    synchronized (mLock) {
      this.checkCompleted();
      this.checkCanceled();
      if (exceptionType.isInstance(this.exception)) {
        throw exceptionType.cast(this.exception);
      } else if (this.exception != null) {
        throw new RuntimeExecutionException(this.exception);
      } else {
        return this.result;
      }
    }
  }

  @Override
  public final @Nullable Exception getException() {
    synchronized (mLock) {
      return this.exception;
    }
  }

  /**
   * notifyListeners drains only once this task is complete, so the new holder fires immediately
   * for a task that already finished and just waits in the queue otherwise.
   */
  @Override
  @NonNull
  public final Task<TResult> addOnSuccessListener(
          @NonNull Executor executor, @NonNull OnSuccessListener<? super TResult> listener) {
    this.listeners.addListener(new SuccessListenerHolder(executor, listener));
    this.notifyListeners();
    return this;
  }

  /**
   * Callbacks default to the main thread executor.
   */
  @Override
  @NonNull
  public final Task<TResult> addOnSuccessListener(@NonNull OnSuccessListener<? super TResult> listener) {
    return this.addOnSuccessListener(TaskExecutors.mainThreadExecutor, listener);
  }

  /**
   * The same holder goes into both this task's queue and the TaskStopCallback for this activity.
   */
  @Override
  @NonNull
  public final Task<TResult> addOnSuccessListener(
          @NonNull Activity activity, @NonNull OnSuccessListener<? super TResult> listener) {
    SuccessListenerHolder callback = new SuccessListenerHolder(TaskExecutors.mainThreadExecutor, listener);
    this.listeners.addListener(callback);
    TaskStopCallback.getOrCreate(activity).addListener(callback);
    this.notifyListeners();
    return this;
  }

  @Override
  @NonNull
  public final Task<TResult> addOnFailureListener(
          @NonNull Executor executor, @NonNull OnFailureListener listener) {
    this.listeners.addListener(new FailureListenerHolder(executor, listener));
    this.notifyListeners();
    return this;
  }

  @Override
  @NonNull
  public final Task<TResult> addOnFailureListener(@NonNull OnFailureListener listener) {
    return this.addOnFailureListener(TaskExecutors.mainThreadExecutor, listener);
  }

  @Override
  @NonNull
  public final Task<TResult> addOnFailureListener(
          @NonNull Activity activity, @NonNull OnFailureListener listener) {
    FailureListenerHolder callback = new FailureListenerHolder(TaskExecutors.mainThreadExecutor, listener);
    this.listeners.addListener(callback);
    TaskStopCallback.getOrCreate(activity).addListener(callback);
    this.notifyListeners();
    return this;
  }

  @Override
  @NonNull
  public final Task<TResult> addOnCanceledListener(@NonNull Executor executor, @NonNull OnCanceledListener listener) {
    this.listeners.addListener(new CancelListenerHolder(executor, listener));
    this.notifyListeners();
    return this;
  }

  @Override
  @NonNull
  public final Task<TResult> addOnCanceledListener(@NonNull OnCanceledListener listener) {
    return this.addOnCanceledListener(TaskExecutors.mainThreadExecutor, listener);
  }

  @Override
  @NonNull
  public final Task<TResult> addOnCanceledListener(
          @NonNull Activity activity, @NonNull OnCanceledListener listener) {
    CancelListenerHolder callback = new CancelListenerHolder(TaskExecutors.mainThreadExecutor, listener);
    this.listeners.addListener(callback);
    TaskStopCallback.getOrCreate(activity).addListener(callback);
    this.notifyListeners();
    return this;
  }

  @Override
  @NonNull
  public final Task<TResult> addOnCompleteListener(
          @NonNull Executor executor, @NonNull OnCompleteListener<TResult> listener) {
    this.listeners.addListener(new CompleteListenerHolder(executor, listener));
    this.notifyListeners();
    return this;
  }

  @Override
  @NonNull
  public final Task<TResult> addOnCompleteListener(@NonNull OnCompleteListener<TResult> listener) {
    return this.addOnCompleteListener(TaskExecutors.mainThreadExecutor, listener);
  }

  @Override
  @NonNull
  public final Task<TResult> addOnCompleteListener(
          @NonNull Activity activity, @NonNull OnCompleteListener<TResult> listener) {
    CompleteListenerHolder callback = new CompleteListenerHolder(TaskExecutors.mainThreadExecutor, listener);
    this.listeners.addListener(callback);
    TaskStopCallback.getOrCreate(activity).addListener(callback);
    this.notifyListeners();
    return this;
  }

  @Override
  @NonNull
  public final <TContinuationResult> Task<TContinuationResult> continueWith(
          @NonNull Continuation<TResult, TContinuationResult> continuation) {
    return this.continueWith(TaskExecutors.mainThreadExecutor, continuation);
  }

  /**
   * The new TaskImpl is passed to ContinuationTask as its target and returned at once, before this
   * task finishes.
   */
  @Override
  @NonNull
  public final <TContinuationResult> Task<TContinuationResult> continueWith(
          @NonNull Executor executor, @NonNull Continuation<TResult, TContinuationResult> continuation) {
    TaskImpl<TContinuationResult> task = new TaskImpl<>();
    this.listeners.addListener(new ContinuationTask(executor, continuation, task));
    this.notifyListeners();
    return task;
  }

  @Override
  @NonNull
  public final <TContinuationResult> Task<TContinuationResult> onSuccessTask(
          @NonNull SuccessContinuation<TResult, TContinuationResult> continuation) {
    return this.onSuccessTask(TaskExecutors.mainThreadExecutor, continuation);
  }

  /**
   * ContinuationForwarder runs the continuation on the executor when this task finishes and copies
   * the outcome of the task it returns into the new target.
   */
  @Override
  @NonNull
  public final <TContinuationResult> Task<TContinuationResult> onSuccessTask(
          Executor executor, SuccessContinuation<TResult, TContinuationResult> continuation) {
    TaskImpl<TContinuationResult> task = new TaskImpl<>();
    this.listeners.addListener(new ContinuationForwarder(executor, continuation, task));
    this.notifyListeners();
    return task;
  }

  /**
   * AsyncContinuationForwarder posts a ContinuationRunnable to the executor when this task
   * finishes, and its success, failure and cancel callbacks complete the returned target.
   */
  @Override
  @NonNull
  public final <TContinuationResult> Task<TContinuationResult> continueWithTask(
          @NonNull Executor executor,
          @NonNull Continuation<TResult, Task<TContinuationResult>> continuation) {
    TaskImpl<TContinuationResult> task = new TaskImpl<>();
    this.listeners.addListener(new AsyncContinuationForwarder(executor, continuation, task));
    this.notifyListeners();
    return task;
  }

  @Override
  @NonNull
  public final <TContinuationResult> Task<TContinuationResult> continueWithTask(@NonNull Continuation<TResult, Task<TContinuationResult>> continuation) {
    return this.continueWithTask(TaskExecutors.mainThreadExecutor, continuation);
  }

  /**
   * Throws DuplicateTaskCompletionException if already complete. Listeners are drained after mLock is
   * released.
   */
  public final void setResult(@Nullable TResult result) {
    synchronized (mLock) {
      this.checkNotComplete();
      this.completed = true;
      this.result = result;
    }

    this.listeners.notifyListeners(this);
  }

  /**
   * Null is rejected before the lock is taken, so a bad argument leaves the task incomplete; a
   * second completion throws as in setResult.
   */
  public final void setException(@NonNull Exception exception) {
    Preconditions.checkNotNull(exception, "Exception must not be null");
    synchronized (this.mLock) {
      this.checkNotComplete();
      this.completed = true;
      this.exception = exception;
    }

    this.listeners.notifyListeners(this);
  }

  /**
   * Unlike setResult, this returns false instead of throwing when the task is already complete,
   * keeping the first outcome and not notifying again.
   */
  public final boolean trySetResult(@Nullable TResult result) {
    synchronized (this.mLock) {
      if (this.completed) {
        return false;
      } else {
        this.completed = true;
        this.result = result;
      }
    }

    this.listeners.notifyListeners(this);
    return true;
  }

  /**
   * Same rule as trySetResult: the first outcome wins.
   */
  public final boolean trySetException(@NonNull Exception exception) {
    Preconditions.checkNotNull(exception, "Exception must not be null");
    synchronized (this.mLock) {
      if (this.completed) {
        return false;
      } else {
        this.completed = true;
        this.exception = exception;
      }
    }

    this.listeners.notifyListeners(this);
    return true;
  }

  /**
   * Cancel stores no result or exception; readers see it through cancelled, so getResult throws
   * CancellationException and getException returns null.
   */
  public final boolean trySetCanceled() {
    synchronized (this.mLock) {
      if (this.completed) {
        return false;
      } else {
        this.completed = true;
        this.cancelled = true;
      }
    }

    this.listeners.notifyListeners(this);
    return true;
  }

  @GuardedBy("mLock")
  public final void checkCompleted() {
    Preconditions.checkState(this.completed, "Task is not yet complete");
  }

  @GuardedBy("mLock")
  public final void checkCanceled() {
    if (this.cancelled) {
      throw new CancellationException("Task is already canceled.");
    }
  }

  /**
   * Used by setResult and setException; the try variants test completed directly and return false
   * instead.
   */
  @GuardedBy("mLock")
  public final void checkNotComplete() {
    if (this.completed) {
      throw DuplicateTaskCompletionException.of(this);
    }
  }

  /**
   * Draining is skipped until completion, so listeners added early wait in the queue; once
   * complete, each call drains whatever is queued. Example: addOnSuccessListener before setResult
   * only queues the holder, and setResult later drains and runs it.
   */
  public final void notifyListeners() {
    synchronized (this.mLock) {
      if (!this.completed) {
        return;
      }
    }

    this.listeners.notifyListeners(this);
  }
}
