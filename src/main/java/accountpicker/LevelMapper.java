/*
 * Maps a zero-based index to a one-based level: indexes 0 to 5 give 1 to 6 (for example, 2 gives
 * 3), and any other index falls back to 1.
 */
package accountpicker;

public final class LevelMapper {
    private static final int[] ACCEPTABLE_INDEXES = {1, 2, 3, 4, 5, 6};

    public static int mapLevel(int index) {
        for (int mapping : ACCEPTABLE_INDEXES) {
            if (mapping == 0) {
                throw new NullPointerException();
            }
            if (mapping - 1 == index) {
                return mapping;
            }
        }
        return 1;
    }
}
