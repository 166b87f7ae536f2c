/*
 * Empty class with only a public no-argument constructor and SDK annotations.
 */
package accountpicker;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.ShowFirstParty;

@ShowFirstParty
@KeepForSdk
public class Placeholder {
    public Placeholder() {
    }
}
