/*
 * Wraps one OnSuccessListener and its executor as a queue Listener. onComplete posts a
 * SuccessNotifier only for a successful task, and cancel clears the listener. The notifier
 * re-checks the listener under the same lock, so a cancel that lands between posting and running
 * still suppresses the call.
 */
package app.tasks;

import com.google.android.gms.tasks.*;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

import androidx.annotation.NonNull;

/** An internal listener for storing success listeners and notifying them when the task succeeds. */
public final class SuccessListenerHolder<TResult> implements Listener<TResult> {
  public final Object mLock = new Object();
  public final Executor executor;
  @Nullable
  @GuardedBy("mLock")
  public OnSuccessListener<? super TResult> listener;

  public SuccessListenerHolder(
      @NonNull Executor executor, @NonNull OnSuccessListener<? super TResult> listener) {
    this.executor = executor;
    this.listener = listener;
  }

  @Override
  public final void onComplete(@NonNull Task<TResult> task) {
    // Failed or canceled tasks produce no callback from this holder.
    if (task.isSuccessful()) {
      synchronized (mLock) {
        if (listener == null) {
          return;
        }
      }

      executor.execute(new SuccessNotifier(this, task));
    }
  }

  @Override
  public final void cancel() {
    synchronized (mLock) {
      listener = null;
    }
  }

  public static OnSuccessListener getListener(SuccessListenerHolder holder) {
    return holder.listener;
  }

  public static Object getLock(SuccessListenerHolder holder) {
    return holder.mLock;
  }
}
