package app.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import androidx.annotation.NonNull;
import app.handler.LooperHandler;

/** Runs runnables on the main thread for the Tasks API. */
public final class MainThreadExecutor implements Executor {
  public final Handler handler = new LooperHandler(Looper.getMainLooper());

  @Override
  public final void execute(@NonNull Runnable command) {
    // Handler.post only queues, so the command runs later on the main looper, even when called
    // there.
    handler.post(command);
  }
}
