package app.tasks;

import java.util.concurrent.TimeoutException;

/** A helper class for timing out a TaskCompletionSource. */
public final class TimeoutRunnable implements Runnable {
  public final TaskCompletionSource sink;

  public TimeoutRunnable(TaskCompletionSource sink) {
    this.sink = sink;
  }

  @Override
  public final void run() {
    // Fails the sink with a TimeoutException carrying no message.
    this.sink.trySetException(new TimeoutException());
  }
}
