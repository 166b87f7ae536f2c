/*
 * Delivers a task's result to a holder's success listener on the executor's thread.
 */
package app.tasks;

import com.google.android.gms.tasks.*;

/** A helper class for running an OnSuccessListener on an executor. */
public final class SuccessNotifier implements Runnable {
  public final SuccessListenerHolder holder;
  public final Task task;

  public SuccessNotifier(SuccessListenerHolder holder, Task task) {
    this.holder = holder;
    this.task = task;
  }

  @Override
  public final void run() {
    // The listener runs while the holder's lock is held, so a concurrent cancel waits until
    // onSuccess returns.
    synchronized (SuccessListenerHolder.getLock(this.holder)) {
      if (SuccessListenerHolder.getListener(this.holder) != null) {
        SuccessListenerHolder.getListener(this.holder).onSuccess(task.getResult());
      }
    }
  }
}
