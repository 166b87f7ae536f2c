package common.util;

import com.google.android.gms.common.internal.ShowFirstParty;
import app.annotations.ElementMarker;

/**
 * An interface for a clock which can be used for getting the current time.
 */
@ShowFirstParty
@ElementMarker
public interface Clock {
  /** Returns the time now since epoch. */
  @ElementMarker
  long now();

  /** Returns the thread time. */
  @ElementMarker
  long threadTimeMillis();

  /** Returns milliseconds since boot, including time spent in sleep. */
  @ElementMarker
  long elapsedRealtime();

  /** Returns a high-resolution time value in nanoseconds. */
  @ElementMarker
  long nanoTime();
}
