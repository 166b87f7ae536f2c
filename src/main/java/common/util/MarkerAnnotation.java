package common.util;

import app.annotations.ElementMarker;

/**
 * Has no members and default retention, so reflection cannot see it at runtime.
 */
@ElementMarker
public @interface MarkerAnnotation {
}
