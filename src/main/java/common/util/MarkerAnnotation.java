package common.util;

import keep.Retain;

/**
 * Has no members and default retention, so reflection cannot see it at runtime.
 */
@Retain
public @interface MarkerAnnotation {
}
