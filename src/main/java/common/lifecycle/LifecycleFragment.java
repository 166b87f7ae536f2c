package common.lifecycle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * Delegate for managing lifecycle callbacks.
 */
@KeepForSdk
public interface LifecycleFragment {

  /**
   * Add the {@link LifecycleCallback} for the current lifecycle.
   *
   * @param tag A name (key) to associate with this callback which can be used
   *           with the {@link #getCallback(String, Class)} method.
   * @param lifecycleCallback The {@link LifecycleCallback} to start managing.
   */
  @KeepForSdk
  void addCallback(@NonNull String tag, @NonNull LifecycleCallback lifecycleCallback);

  /**
   * Retrieve the {@link LifecycleCallback} registered to a specific tag.
   *
   * @param tag A name (key) of a {@link LifecycleCallback} that was registered via
   *     {@link #addCallback(String, LifecycleCallback)}.
   * @param clazz The type of {@link LifecycleCallback} that is expected.
   * @return The registered instance of {@link LifecycleCallback} that is scoped to the current
   *     lifecycle.
   */
  @Nullable
  @KeepForSdk
  <T extends LifecycleCallback> T getCallback(@NonNull String tag, @NonNull Class<T> clazz);

  /**
   * Returns the activity associated with this context.
   */
  @Nullable
  @KeepForSdk
  Activity getHostActivity();

  /**
   * Start an activity from the associated context.
   */
  @KeepForSdk
  void startActivityForResult(@NonNull Intent intent, int code);

  /**
   * Check if the context is created.
   */
  @KeepForSdk
  boolean isCreated();

  /**
   * Check if the context is started.
   */
  @KeepForSdk
  boolean isStarted();
}
