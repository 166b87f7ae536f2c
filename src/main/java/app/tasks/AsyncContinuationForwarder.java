package app.tasks;

import com.google.android.gms.tasks.*;

import java.util.concurrent.Executor;

import androidx.annotation.NonNull;

/**
 * An internal class for forwarding the task completion callbacks to another task.
 * <p>
 * This class is similar to ContinuationForwarder class, but it is used to implement
 * continueWithTask(Continuation<Tresult, Task<TContinuationResult>> continuation)
 * {@link Task#continueWithTask(Continuation)}
 * methods which returns task.
 * </p>
 */
public final class AsyncContinuationForwarder<TResult, TContinuationResult>
        implements OnSuccessListener<TContinuationResult>,
        OnCanceledListener,
        OnFailureListener,
        Listener {

  /**
   * Listens on the source task and runs the continuation on executor. Target completes from the
   * task the continuation returns.
   */
  public final Executor executor;
  public final Continuation<TResult, Task<TContinuationResult>> continuation;
  public final TaskImpl<TContinuationResult> target;

  public AsyncContinuationForwarder(
          @NonNull Executor executor,
          @NonNull Continuation<TResult, Task<TContinuationResult>> continuation,
          @NonNull TaskImpl<TContinuationResult> target) {
    this.executor = executor;
    this.continuation = continuation;
    this.target = target;
  }

  @Override
  public final void onCanceled() {
    target.trySetCanceled();
  }

  @Override
  public final void onFailure(@NonNull Exception e) {
    // setException and setResult throw if target is already complete. onCanceled uses
    // trySetCanceled, which then just returns false.
    target.setException(e);
  }

  @Override
  public final void onSuccess(TContinuationResult result) {
    target.setResult(result);
  }

  @Override
  public final void onComplete(@NonNull Task task) {
    // The continuation runs on the given executor, never on the completing thread.
    executor.execute(new ContinuationRunnable(this, task));
  }

  @Override
  public final void cancel() {
    // A registered continuation cannot be detached.
    throw new UnsupportedOperationException();
  }

  public static TaskImpl getTarget(AsyncContinuationForwarder forwarder) {
    return forwarder.target;
  }

  public static Continuation getContinuation(AsyncContinuationForwarder forwarder) {
    return forwarder.continuation;
  }
}
