package accountpicker;

import app.annotations.ElementMarker;
import app.common.internal.KeepAnnotation;

/**
 * Has no fields or methods beyond the empty constructor.
 */
@KeepAnnotation
@ElementMarker
public class Placeholder {
    public Placeholder() {
    }
}
