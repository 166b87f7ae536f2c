package accountpicker;

import androidx.annotation.NonNull;

import app.annotations.ElementMarker;
import com.google.android.gms.common.internal.ShowFirstParty;

/**
 * Holds only the scope string; instances carry no state.
 */
@ShowFirstParty
@ElementMarker
public class GamesScopes {

    @NonNull
    @ElementMarker
    public static final String GAMES_SCOPE = "https://www.googleapis.com/auth/games.firstparty";

    public GamesScopes() {
    }
}
