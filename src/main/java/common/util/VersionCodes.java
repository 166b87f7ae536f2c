package common.util;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * Defines a set of known version codes. It allows to avoid typo errors when the same constant is
 * used in more than one place.
 */
@KeepForSdk
public final class VersionCodes {
  /** Returns whether the given version is at least the oldest supported version. */
  @KeepForSdk
  public static boolean isAtLeastMinVersion(int version) {
    // Inclusive bound: exactly 3200000 counts as supported, and anything lower returns false.
    return version >= 3200000;
  }

  /**
   * The underscore grouping is unusual, but the value is 7,800,000, which matches the name.
   */
  @KeepForSdk
  public static final int V7800000 = 780_0000;

  @KeepForSdk
  public static final int V4100000 = 4100000;

  @KeepForSdk
  public static final int V4300000 = 4300000;

  @KeepForSdk
  public static final int V4400000 = 4400000;

  @KeepForSdk
  public static final int V5000000 = 5000000;

  @KeepForSdk
  public static final int V7000000 = 7000000;

  @KeepForSdk
  public static final int V6000000 = 6000000;

  @KeepForSdk
  public static final int V7200000 = 7200000;

  @KeepForSdk
  public static final int V7500000 = 7500000;

  @KeepForSdk
  public static final int V8000000 = 8000000;

}
