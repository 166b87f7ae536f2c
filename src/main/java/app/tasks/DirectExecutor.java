package app.tasks;

import java.util.concurrent.Executor;

import androidx.annotation.NonNull;

/** Runs the runnable on the calling thread */
public final class DirectExecutor implements Executor {
  @Override
  public final void execute(@NonNull Runnable command) {
      // Runs synchronously, blocking whichever thread completed the task.
      command.run();
  }
}
