/*
 * Relays the lifecycle events of a FragmentActivity, from an androidx Fragment added without a
 * view, to LifecycleCallback objects stored by tag, and also forwards saved state, activity
 * results and dump output to them. getSupportFragment returns the one fragment for an activity,
 * first from a weak cache, then from the support FragmentManager, and otherwise adds a new one.
 * The state field, set in each lifecycle override before callbacks run, lets isCreated, isStarted
 * and SupportLifecycleRestoreTask know how far the host has progressed.
 */
package common.lifecycle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.internal.common.zzi;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A fragment that hosts lifecycle callbacks that operate on the activity that holds this fragment.
 * Callbacks can be registered via {@link #addCallback(String, LifecycleCallback)} to be invoked
 * at different points like {@link #onStart()} to have clients hook into those events when working
 * with this one object.
 */
public final class SupportLifecycleFragmentImpl extends Fragment implements LifecycleFragment {

  /**
   * Weak keys and weakly referenced values: the map is only a shortcut and cannot keep an activity
   * or fragment from being collected.
   */
  public static final WeakHashMap<FragmentActivity, WeakReference<SupportLifecycleFragmentImpl>>
      activityFragments = new WeakHashMap<>();

  public final Map<String, LifecycleCallback> lifecycleCallbacks =
      Collections.synchronizedMap(new ArrayMap<String, LifecycleCallback>());

  @Nullable
  public Bundle savedBundle;

  /**
   * 0 before onCreate, then 1 created, 2 started, 3 resumed, 4 stopped, 5 destroyed; pausing
   * leaves it at 3.
   */
  public int state = 0;

  /**
   * Get fragment instance with callbacks added.
   *
   * @param activity the activity to create/retrieve the fragment for.
   * @return the fragment instance
   */
  public static SupportLifecycleFragmentImpl getSupportFragment(FragmentActivity activity) {
    // A hit whose WeakReference has been cleared is treated like a miss.
    WeakReference<SupportLifecycleFragmentImpl> instance = activityFragments.get(activity);
    if (instance != null) {
      SupportLifecycleFragmentImpl existing = instance.get();
      if (existing != null) {
        return existing;
      }
    }
    SupportLifecycleFragmentImpl supportFragment;
    String tag = "SupportLifecycleFragmentImpl";
    try {
      final FragmentManager fragmentManager = activity.getSupportFragmentManager();
      // Another fragment type under the same tag makes the cast fail, which is reported as
      // IllegalStateException with the cast error as its cause.
      supportFragment = (SupportLifecycleFragmentImpl) fragmentManager.findFragmentByTag(tag);
    } catch (ClassCastException e) {
      throw new IllegalStateException("Fragment with tag " + tag + " is not a SupportLifecycleFragmentImpl", e);
    }
    // Either nothing is registered under the tag or the found fragment is on its way out; in both
    // cases a fresh fragment is added, and commitAllowingStateLoss avoids an exception if the
    // activity's state is already saved.
    if (supportFragment == null || supportFragment.isRemoving()) {
      supportFragment = new SupportLifecycleFragmentImpl();
      final FragmentManager fragmentManager = activity.getSupportFragmentManager();
      fragmentManager.beginTransaction().add(supportFragment, tag).commitAllowingStateLoss();
    }
    // The cache is refreshed with whichever fragment was found or created.
    activityFragments.put(activity, new WeakReference<>(supportFragment));
    return supportFragment;
  }

  @Override
  public final void addCallback(String tag, @NonNull LifecycleCallback callback) {
    // A tag may be registered only once. With the tag "auth", the message is 27 + 4 + 32 = 63
    // characters, exactly the capacity 59 + 4.
    if (lifecycleCallbacks.containsKey(tag)) {
      StringBuilder sb = new StringBuilder(59 + String.valueOf(tag).length());
      sb.append("LifecycleCallback with tag ").append(tag)
          .append(" already added to this fragment.");
      throw new IllegalArgumentException(sb.toString());
    }
    lifecycleCallbacks.put(tag, callback);
    // Once the fragment is created, the callback would otherwise never see the events already
    // delivered, so a SupportLifecycleRestoreTask is posted through zzi on the main looper to
    // replay them.
    if (state > 0) {
      new zzi(Looper.getMainLooper())
          .post(new SupportLifecycleRestoreTask(this, callback, tag));
    }
  }

  @Override
  @Nullable
  public final <T extends LifecycleCallback> T getCallback(String tag, Class<T> clazz) {
    return clazz.cast(lifecycleCallbacks.get(tag));
  }

  /**
   * Returns {@code true} if the host activity has already been created.
   */
  @Override
  public final boolean isCreated() {
    return state > 0;
  }

  /**
   * Returns {@code true} if the host activity has been started.
   */
  @Override
  public final boolean isStarted() {
    // Also true in states 4 and 5, after onStop or onDestroy, because the test is state >= 2.
    return state >= 2;
  }

  @Override
  @Nullable
  public final Activity getHostActivity() {
    return getActivity();
  }

  @Override
  public final void dump(String prefix, @Nullable FileDescriptor fd, PrintWriter writer,
      @Nullable String[] args) {
    super.dump(prefix, fd, writer, args);
    for (LifecycleCallback callback : lifecycleCallbacks.values()) {
      callback.dump(prefix, fd, writer, args);
    }
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    for (LifecycleCallback callback : lifecycleCallbacks.values()) {
      callback.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public final void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    state = 1;
    // Saved so a restore task for a later callback can fetch that callback's tagged sub-bundle.
    savedBundle = savedInstanceState;
    for (Map.Entry<String, LifecycleCallback> entry : lifecycleCallbacks.entrySet()) {
      entry.getValue().onCreate(
          savedInstanceState != null ? savedInstanceState.getBundle(entry.getKey()) : null);
    }
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    state = 5;
    for (LifecycleCallback callback : lifecycleCallbacks.values()) {
      callback.onDestroy();
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    state = 3;
    for (LifecycleCallback callback : lifecycleCallbacks.values()) {
      callback.onResume();
    }
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (outState == null) {
      return;
    }
    // Each callback writes into its own empty Bundle, which is stored under its tag so onCreate
    // can return it on recreation.
    for (Map.Entry<String, LifecycleCallback> entry : lifecycleCallbacks.entrySet()) {
      Bundle bundle = new Bundle();
      entry.getValue().onSaveInstanceState(bundle);
      outState.putBundle(entry.getKey(), bundle);
    }
  }

  @Override
  public final void onStart() {
    super.onStart();
    state = 2;
    for (LifecycleCallback callback : lifecycleCallbacks.values()) {
      callback.onStart();
    }
  }

  @Override
  public final void onStop() {
    super.onStop();
    state = 4;
    for (LifecycleCallback callback : lifecycleCallbacks.values()) {
      callback.onStop();
    }
  }

  public static int getState(SupportLifecycleFragmentImpl fragment) {
    return fragment.state;
  }

  public static Bundle getSavedBundle(SupportLifecycleFragmentImpl fragment) {
    return fragment.savedBundle;
  }
}
