package app.measurement;

import androidx.annotation.Nullable;

/**
 * Only active can change after construction; every other field is final.
 */
public final class ConditionalProperty {
  /**
   * Mutable flag; always starts as false.
   */
  public boolean active;

  /**
   * Timestamp given at creation.
   */
  public final long creationTimestamp;

  /**
   * The origin of the conditional property.
   */
  public final @Nullable String origin;

  /**
   * The name of the conditional property.
   */
  public final @Nullable String name;

  /**
   * Second timestamp; 0 when the short constructor is used.
   */
  public final long triggerTime;

  /**
   * Flag from the long constructor; false when the short constructor is used.
   */
  public final boolean timedOut;

  /**
   * This delegates with timedOut false and triggerTime 0. As a result, an object built here cannot
   * be told apart from one built with an explicit 0 and false.
   */
  public ConditionalProperty(
          @Nullable String name,
          @Nullable String origin,
          long creationTimestamp) {
    this(name, origin, creationTimestamp, false, 0);
  }

  public ConditionalProperty(
          @Nullable String name,
          @Nullable String origin,
          long creationTimestamp,
          final boolean timedOut,
          final long triggerTime) {
    this.name = name;
    this.origin = origin;
    this.creationTimestamp = creationTimestamp;
    this.active = false;
    this.timedOut = timedOut;
    this.triggerTime = triggerTime;
  }
}
