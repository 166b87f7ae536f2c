/*
 * Holds pending completion listeners and polls each one off the queue as it runs, so a listener
 * fires once per enqueue. The running flag lets one thread drain at a time. A concurrent notify
 * returns early, while the active loop keeps polling until the queue is empty, so listeners added
 * meanwhile still run.
 */
package app.tasks;

import com.google.android.gms.tasks.*;

import java.util.ArrayDeque;
import java.util.Queue;

import javax.annotation.concurrent.GuardedBy;

import androidx.annotation.NonNull;

/** An internal class for storing callbacks and invoking them once a task is complete. */
public final class ListenerQueue<TResult> {
  @GuardedBy("mLock")
  public Queue<Listener<TResult>> listeners;
  @GuardedBy("mLock")
  public boolean running;
  public final Object mLock = new Object();

  public final void addListener(@NonNull Listener<TResult> listener) {
    synchronized (mLock) {
      if (listeners == null) {
        listeners = new ArrayDeque();
      }

      listeners.add(listener);
    }
  }

  public final void notifyListeners(@NonNull Task<TResult> task) {
    synchronized (mLock) {
      if (listeners == null) {
        return;
      }

      if (running) {
        return;
      }

      running = true;
    }

    Listener listener;
    while (true) {
      synchronized (mLock) {
        listener = listeners.poll();
        if (listener == null) {
          running = false;
          return;
        }
      }

      // Called outside mLock so a listener can add listeners or complete other tasks without
      // holding this lock.
      listener.onComplete(task);
    }
  }
}
