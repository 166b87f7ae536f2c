/*
 * Brings one LifecycleCallback registered late on a SupportLifecycleFragmentImpl up to date by
 * calling its lifecycle methods in their natural order, stopping at the stage the fragment holds
 * when this runs.
 */
package common.lifecycle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

/**
 * A task that brings a lifecycle callback up to the current lifecycle state of a
 * {@link SupportLifecycleFragmentImpl}.
 */
public final class SupportLifecycleRestoreTask implements Runnable {

  public final SupportLifecycleFragmentImpl fragment;

  public final LifecycleCallback callback;

  public final String tag;

  public SupportLifecycleRestoreTask(SupportLifecycleFragmentImpl fragment,
      LifecycleCallback callback, String tag) {
    this.fragment = fragment;
    this.callback = callback;
    this.tag = tag;
  }

  @Override
  public final void run() {
    if (SupportLifecycleFragmentImpl.getState(fragment) > 0) {
      // The callback receives its own entry from the fragment's saved bundle, keyed by tag, or
      // null when the fragment was created without saved state or nothing was saved under that
      // tag.
      callback.onCreate(SupportLifecycleFragmentImpl.getSavedBundle(fragment) != null
          ? SupportLifecycleFragmentImpl.getSavedBundle(fragment).getBundle(tag) : null);
    }
    if (SupportLifecycleFragmentImpl.getState(fragment) >= 2) {
      callback.onStart();
    }
    if (SupportLifecycleFragmentImpl.getState(fragment) >= 3) {
      callback.onResume();
    }
    if (SupportLifecycleFragmentImpl.getState(fragment) >= 4) {
      callback.onStop();
    }
    if (SupportLifecycleFragmentImpl.getState(fragment) >= 5) {
      callback.onDestroy();
    }
  }
}
