package accountpicker;

import app.annotations.ElementMarker;
import com.google.android.gms.common.internal.ShowFirstParty;

/**
 * Has no fields or methods beyond the empty constructor.
 */
@ShowFirstParty
@ElementMarker
public class Placeholder {
    public Placeholder() {
    }
}
