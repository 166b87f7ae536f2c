package common.util;

import android.os.SystemClock;

import com.google.android.gms.common.annotation.KeepForSdk;
import androidx.annotation.NonNull;

/** Simple implementation of the {@link Clock} interface using the Android SDK. */
@KeepForSdk
public class RealClock implements Clock {
  public static final RealClock INSTANCE = new RealClock();

  @Override
  public final long now() {
    // Wall-clock time can jump when the system clock is changed, so use elapsedRealtime or
    // nanoTime for intervals.
    return System.currentTimeMillis();
  }

  @Override
  public final long threadTimeMillis() {
    return SystemClock.currentThreadTimeMillis();
  }

  @Override
  public final long elapsedRealtime() {
    return SystemClock.elapsedRealtime();
  }

  @Override
  public final long nanoTime() {
    // Only meaningful as a difference between two calls.
    return System.nanoTime();
  }

  /** Returns a {@link RealClock} object. */
  @NonNull
  @KeepForSdk
  public static Clock getInstance() {
    return INSTANCE;
  }
}
