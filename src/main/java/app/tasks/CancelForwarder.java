/*
 * Cancels the task behind a TaskCompletionSource when a cancellation token fires; trySetCanceled
 * leaves an already finished task unchanged.
 */
package app.tasks;

import com.google.android.gms.tasks.*;

/** A helper class for cancelling a TaskCompletionSource */
public final class CancelForwarder implements OnTokenCanceledListener {
  public final TaskCompletionSource sink;

  public CancelForwarder(TaskCompletionSource sink) {
    this.sink = sink;
  }

  @Override
  public final void onCanceled() {
    TaskCompletionSource.getTaskImpl(this.sink).trySetCanceled();
  }
}
