package common.util;

import app.common.internal.KeepAnnotation;
import app.annotations.ElementMarker;

/**
 * An interface for a clock which can be used for getting the current time.
 */
@KeepAnnotation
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
