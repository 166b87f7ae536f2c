package common.util;

import keep.Retain;

/**
 * Has no fields or methods.
 */
@VisibleForTesting
@Retain
public class UtilityMarker {
}
