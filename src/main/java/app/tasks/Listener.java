package app.tasks;

import com.google.android.gms.tasks.*;

import androidx.annotation.NonNull;

/** A listener interface for receiving a task completion event. */
public interface Listener<TResult> {
  /**
   * Called once the task completes, whatever the outcome.
   */
  void onComplete(@NonNull Task<TResult> task);

  /**
   * Detaches the callback. Continuation forwarders reject this.
   */
  void cancel();
}
