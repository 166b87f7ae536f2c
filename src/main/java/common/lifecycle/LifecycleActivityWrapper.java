/*
 * Wraps an Activity so callers can test whether it is a FragmentActivity and get it back cast to
 * either type. The ContextWrapper constructor always throws, so each instance that exists holds a
 * non-null Activity.
 */
package common.lifecycle;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.content.ContextWrapper;

import androidx.fragment.app.FragmentActivity;

import app.common.internal.Preconditions;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * Holds a reference to the Activity that lifecycle callbacks are attached to.
 */
@KeepForSdk
public class LifecycleActivityWrapper {

  public final Object target;

  public LifecycleActivityWrapper(@NonNull Activity target) {
    Preconditions.checkNotNull(target, "Activity must not be null");
    this.target = target;
  }

  /**
   * Throws ClassCastException unless isFragmentActivity() returns true, so check that first.
   */
  @NonNull
  public final FragmentActivity getFragmentActivity() {
    return (FragmentActivity) target;
  }

  @KeepForSdk
  public LifecycleActivityWrapper(@NonNull ContextWrapper target) {
    // ContextWrapper targets are not supported.
    throw new UnsupportedOperationException();
  }

  @NonNull
  public final Activity getActivity() {
    return (Activity) target;
  }

  /**
   * Always true for a constructed instance, since only the Activity constructor completes.
   */
  public final boolean isActivity() {
    return target instanceof Activity;
  }

  public final boolean isFragmentActivity() {
    return target instanceof FragmentActivity;
  }
}
