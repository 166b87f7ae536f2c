/*
 * Copies a finished task's outcome into a TaskCompletionSource, with cancellation going to the
 * VoidTask instead.
 */
package app.tasks;

import com.google.android.gms.tasks.*;

import app.handler.LooperHandler;

/** A helper class for completing a TaskCompletionSource given a complete Task. */
public final class MainThreadCompleteListener implements OnCompleteListener {

  public final LooperHandler handler;
  public final TaskCompletionSource sink;
  public final VoidTask canceller;

  public MainThreadCompleteListener(LooperHandler handler, TaskCompletionSource sink, VoidTask canceller) {
    this.handler = handler;
    this.sink = sink;
    this.canceller = canceller;
  }

  @Override
  public final void onComplete(Task task) {
    // A null token makes the handler drop every pending callback and message, so nothing posted to
    // it earlier runs once the task has finished.
    this.handler.removeCallbacksAndMessages(null);
    if (task.isSuccessful()) {
      this.sink.trySetResult(task.getResult());
    } else if (task.isCanceled()) {
      this.canceller.setNullResult();
    } else {
      Exception e = task.getException();
      this.sink.trySetException(e);
    }
  }
}
