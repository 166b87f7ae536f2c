/*
 * Links a source task to the task that onSuccessTask returns. The source's ListenerQueue calls
 * onComplete, which posts a ContinuationRunner to the executor. That runner calls the continuation
 * and then registers this same object as the success, failure and cancel listener on the task the
 * continuation returned. Its outcome then reaches target through the three callbacks.
 */
package app.tasks;

import com.google.android.gms.tasks.*;

import java.util.concurrent.Executor;

import androidx.annotation.NonNull;

/** An internal class for forwarding the task completion callbacks to a task. */
public final class ContinuationForwarder<TResult, TContinuationResult>
    implements OnSuccessListener<TContinuationResult>,
    OnCanceledListener,
    OnFailureListener,
    Listener {

  public final Executor executor;
  public final SuccessContinuation<TResult, TContinuationResult> continuation;
  public final TaskImpl<TContinuationResult> target;

  public ContinuationForwarder(
          @NonNull Executor executor,
          @NonNull SuccessContinuation<TResult, TContinuationResult> then,
          @NonNull TaskImpl<TContinuationResult> target) {
    this.executor = executor;
    this.continuation = then;
    this.target = target;
  }

  /**
   * trySetCanceled ignores a target that is already complete, while setException and setResult
   * below throw DuplicateTaskCompletionException in that case.
   */
  @Override
  public final void onCanceled() {
    target.trySetCanceled();
  }

  @Override
  public final void onFailure(@NonNull Exception e) {
    target.setException(e);
  }

  @Override
  public final void onSuccess(TContinuationResult result) {
    target.setResult(result);
  }

  @Override
  public final void onComplete(@NonNull Task task) {
    executor.execute(new ContinuationRunner(this, task));
  }

  @Override
  public final void cancel() {
    throw new UnsupportedOperationException();
  }

  public static SuccessContinuation getContinuation(ContinuationForwarder forwarder) {
    return forwarder.continuation;
  }
}
