/*
 * Runs an onSuccessTask continuation on the forwarder's executor and sends every outcome into the
 * forwarder's target, either directly or through the task the continuation returns.
 */
package app.tasks;

import com.google.android.gms.tasks.*;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/** A helper class for running a ContinuationForwarder on an executor. */
public final class ContinuationRunner implements Runnable {
  public final ContinuationForwarder forwarder;
  public final Task task;

  public ContinuationRunner(ContinuationForwarder forwarder, Task task) {
    this.forwarder = forwarder;
    this.task = task;
  }

  @Override
  public final void run() {
    Task continuationTask;
    try {
      // getResult throws if the source failed or was canceled, so the continuation runs only on
      // success and failures land in the catch below.
      continuationTask =
          ContinuationForwarder.getContinuation(forwarder)
              .then(
                  task.getResult()
              );
    } catch (Exception e) {
      // A source failure arrives wrapped in RuntimeExecutionException; its Exception cause is
      // forwarded unwrapped, otherwise the wrapper itself.
      if(e instanceof RuntimeExecutionException) {
        if(e.getCause() instanceof Exception) {
          this.forwarder.onFailure((Exception)e.getCause());

        }
        else{
          forwarder.onFailure(e);
        }
      }
      else if(e instanceof CancellationException){
        // A canceled source, or a continuation that throws CancellationException, cancels the
        // target rather than failing it.
        forwarder.onCanceled();
      } else{
        forwarder.onFailure(e);
      }
      return;
    }

    if (continuationTask == null) {
      forwarder.onFailure(new NullPointerException("Continuation returned null"));
      return;
    }

    Executor executor = TaskExecutors.backgroundExecutor;
    continuationTask.addOnSuccessListener(executor, forwarder);
    continuationTask.addOnFailureListener(executor, forwarder);
    continuationTask.addOnCanceledListener(executor, forwarder);
  }
}
