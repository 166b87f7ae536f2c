/*
 * Declares an empty public class with no members, marked to be kept for SDK use and visible for
 * testing.
 */
package common.util;

import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.annotation.KeepForSdk;

@VisibleForTesting
@KeepForSdk
public class UtilityMarker {
}
