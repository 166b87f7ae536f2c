/*
 * Replays, in order, the lifecycle events a late-added callback missed, comparing the fragment's
 * state as read when the task runs with each stage threshold.
 */
package common.lifecycle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

/**
 * A task that brings a lifecycle callback up to the current lifecycle state of a
 * {@link LifecycleFragmentImpl}.
 */
public final class LifecycleRestoreTask implements Runnable {

  public final LifecycleFragmentImpl fragment;

  public final LifecycleCallback callback;

  public final String tag;

  public LifecycleRestoreTask(LifecycleFragmentImpl fragment,
      LifecycleCallback callback, String tag) {
    this.fragment = fragment;
    this.callback = callback;
    this.tag = tag;
  }

  @Override
  public final void run() {
    // Each check rereads the state; for a fragment at state 4 the callback receives onCreate with
    // its tagged saved bundle, then onStart, onResume and onStop, but not onDestroy.
    if (LifecycleFragmentImpl.getState(fragment) > 0) {
      callback.onCreate(LifecycleFragmentImpl.getSavedBundle(fragment) != null
          ? LifecycleFragmentImpl.getSavedBundle(fragment).getBundle(tag) : null);
    }
    if (LifecycleFragmentImpl.getState(fragment) >= 2) {
      callback.onStart();
    }
    if (LifecycleFragmentImpl.getState(fragment) >= 3) {
      callback.onResume();
    }
    if (LifecycleFragmentImpl.getState(fragment) >= 4) {
      callback.onStop();
    }
    if (LifecycleFragmentImpl.getState(fragment) >= 5) {
      callback.onDestroy();
    }
  }
}
