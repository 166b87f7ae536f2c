/*
 * Holds a single constant, the first-party Games authorization scope string, and has no behaviour
 * beyond its empty constructor.
 */
package accountpicker;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.ShowFirstParty;

@ShowFirstParty
@KeepForSdk
public class GamesScopes {

    @NonNull
    @KeepForSdk
    public static final String GAMES_SCOPE = "https://www.googleapis.com/auth/games.firstparty";

    public GamesScopes() {
    }
}
