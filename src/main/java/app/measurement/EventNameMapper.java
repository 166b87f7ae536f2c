/*
 * Fixed lookup table from the underscore-prefixed internal event names to longer names, filled
 * once in a static initializer and read through mapName.
 */
package app.measurement;

import java.util.HashMap;
import java.util.Map;

/**
 * The public names of the measurement's own events, as an app's event rules know them.
 */
public final class EventNameMapper {
    public static final Map<String, String> NAMES = new HashMap<>();

    static {
        NAMES.put("_ab", "app_background");
        NAMES.put("_au", "app_update");
        NAMES.put("_cd", "app_clear_data");
        NAMES.put("_cmp", "campaign_details");
        NAMES.put("_e", "user_engagement");
        NAMES.put("_err", "error");
        NAMES.put("_f", "first_open");
        NAMES.put("_s", "session_start");
        NAMES.put("_ui", "app_remove");
        NAMES.put("_v", "first_visit");
        NAMES.put("_vs", "screen_view");
    }

    /** The public name; null for a name that is public already. */
    public static String mapName(String name) {
        // A plain map lookup: "_vs" gives "screen_view", while a name absent from the table, such
        // as "purchase", gives null.
        return NAMES.get(name);
    }
}
