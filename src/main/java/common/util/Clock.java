package common.util;

import com.google.android.gms.common.internal.ShowFirstParty;
import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * An interface for a clock which can be used for getting the current time.
 */
@ShowFirstParty
@KeepForSdk
public interface Clock {
  /** Returns the time now since epoch. */
  @KeepForSdk
  long now();

  /** Returns the thread time. */
  @KeepForSdk
  long threadTimeMillis();

  /** Returns milliseconds since boot, including time spent in sleep. */
  @KeepForSdk
  long elapsedRealtime();

  /** Returns a high-resolution time value in nanoseconds. */
  @KeepForSdk
  long nanoTime();
}
