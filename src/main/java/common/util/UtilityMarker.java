package common.util;

import androidx.annotation.VisibleForTesting;

import app.annotations.ElementMarker;

/**
 * Has no fields or methods.
 */
@VisibleForTesting
@ElementMarker
public class UtilityMarker {
}
