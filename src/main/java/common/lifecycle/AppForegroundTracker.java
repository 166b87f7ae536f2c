package common.lifecycle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.concurrent.GuardedBy;

import com.google.android.gms.common.annotation.KeepForSdk;

import common.util.VersionChecks;

/**
 * Keeps track of whether the application is in the foreground or in the background and provides
 * a callback for when the state changes.
 */
@KeepForSdk
public final class AppForegroundTracker
    implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

  /**
   * Listener that receives callbacks when the application's foreground/background state changes.
   */
  @KeepForSdk
  public interface ForegroundListener {

    /**
     * Callback method invoked with {@code true} when the application moves to the background
     * and with {@code false} when it returns to the foreground.
     */
    @KeepForSdk
    void onForegroundChanged(boolean inForeground);
  }

  /**
   * This is the single shared instance. Its monitor guards listeners and registered.
   */
  public static final AppForegroundTracker instance = new AppForegroundTracker();

  // true while the application is in the background
  public final AtomicBoolean inForeground = new AtomicBoolean();
  public final AtomicBoolean hasChecked = new AtomicBoolean();

  @GuardedBy("sInstance")
  public final ArrayList<ForegroundListener> listeners = new ArrayList<>();
  @GuardedBy("sInstance")
  public boolean registered = false;

  @KeepForSdk
  public AppForegroundTracker() {
  }

  @KeepForSdk
  public static void register(@NonNull Application application) {
    synchronized (instance) {
      // Makes repeated register calls harmless: the callbacks are added to the application only
      // once.
      if (!instance.registered) {
        application.registerActivityLifecycleCallbacks(instance);
        application.registerComponentCallbacks(instance);
        instance.registered = true;
      }
    }
  }

  @KeepForSdk
  public void addListener(@NonNull ForegroundListener listener) {
    synchronized (instance) {
      listeners.add(listener);
    }
  }

  @NonNull
  @KeepForSdk
  public static AppForegroundTracker getInstance() {
    return instance;
  }

  @KeepForSdk
  public boolean isInForeground() {
    return inForeground.get();
  }

  public final void notifyListeners(boolean inForeground) {
    // Listeners run while the lock is held, so an addListener call from another thread waits until
    // notification finishes.
    synchronized (instance) {
      for (ForegroundListener listener : listeners) {
        listener.onForegroundChanged(inForeground);
      }
    }
  }

  /**
   * Determines whether the app is in the background, reading the process importance once if the
   * state has not been determined yet.
   * @return true if the app is in the background; {@code ifKitkat} if the state is still unknown
   *     before Jelly Bean.
   */
  @TargetApi(16)
  @KeepForSdk
  public boolean checkForeground(boolean ifKitkat) {
    // Only a call made before any lifecycle signal reads the process importance. Once hasChecked
    // is set, the stored flag is returned as is.
    if (!hasChecked.get()) {
      if (!VersionChecks.isAtLeastJellyBean()) {
        // On older releases the importance is not read and the caller's fallback is returned
        // unchanged, leaving hasChecked false.
        return ifKitkat;
      }
      ActivityManager.RunningAppProcessInfo appProcessInfo =
          new ActivityManager.RunningAppProcessInfo();
      ActivityManager.getMyMemoryState(appProcessInfo);
      // getAndSet lets only the first thread to get here record the result. Importance above
      // IMPORTANCE_FOREGROUND means a less important process, which is recorded as background.
      if (hasChecked.getAndSet(true) == false
          && appProcessInfo.importance
              > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
        // This only works for jellybean and above
        inForeground.set(true);
      }
    }
    return isInForeground();
  }

  @Override
  public final void onActivityResumed(@NonNull Activity activity) {
    // compareAndSet notifies only on an actual change from background to foreground. Repeated
    // resumes stay silent.
    boolean wasInBackground = inForeground.compareAndSet(true, false);
    hasChecked.set(true); // the app is now known to be in the foreground
    if (wasInBackground) {
      notifyListeners(false);
    }
  }

  @Override
  public final void onActivityDestroyed(@NonNull Activity activity) {
  }

  @Override
  public final void onActivityCreated(
      @NonNull Activity activity,
      @Nullable Bundle savedInstanceState) {
    // Creating an activity counts as returning to the foreground, the same as a resume.
    boolean wasInBackground = inForeground.compareAndSet(true, false);
    hasChecked.set(true); // the app is now known to be in the foreground
    if (wasInBackground) {
      notifyListeners(false);
    }
  }

  @Override
  public final void onActivityPaused(@NonNull Activity activity) {
  }

  @Override
  public final void onActivitySaveInstanceState(@NonNull Activity activity,
      @NonNull Bundle outState) {
  }

  @Override
  public final void onActivityStarted(@NonNull Activity activity) {
  }

  @Override
  public final void onActivityStopped(@NonNull Activity activity) {
  }

  @Override
  public final void onConfigurationChanged(@NonNull Configuration newConfig) {
  }

  @Override
  public final void onLowMemory() {
  }

  @Override
  public final void onTrimMemory(int level) {
    // UI_HIDDEN means no UI of the app is visible. Only the first such signal after being in the
    // foreground notifies listeners, with true.
    if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
      if (inForeground.compareAndSet(false, true)) {
        hasChecked.set(true); // the app is now known to be in the background
        notifyListeners(true);
      }
    }
  }
}
