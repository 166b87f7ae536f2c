package accountpicker;

import Annotations.NonNull;

import app.annotations.ElementMarker;
import app.common.internal.KeepAnnotation;

/**
 * Holds only the scope string; instances carry no state.
 */
@KeepAnnotation
@ElementMarker
public class GamesScopes {

    @NonNull
    @ElementMarker
    public static final String GAMES_SCOPE = "https://www.googleapis.com/auth/games.firstparty";

    public GamesScopes() {
    }
}
