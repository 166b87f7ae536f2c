/*
 * Provides helpers that operate on FrozenMap values passed as Object. mergeMaps copies a frozen
 * destination before writing so the frozen map itself is never altered. It returns whichever map
 * received the entries.
 */
package app.measurement.bridge;

import java.util.Iterator;
import java.util.Map;

public final class MapUtil {
    public static final int firstMapEntry(int number, Object mapObject, Object infoObject) {
        FrozenMap map = (FrozenMap) mapObject;
        MapEntryInfo mapEntryInfo = (MapEntryInfo) infoObject;
        if (!map.isEmpty()) {
            Iterator iter = map.entrySet().iterator();
            if (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                entry.getKey();
                entry.getValue();
                throw null;
            }
        }
        // An empty map yields 0.
        return 0;
    }

    public static final Object mergeMaps(Object dstObject, Object srcObject) {
        FrozenMap dst = (FrozenMap) dstObject;
        FrozenMap src = (FrozenMap) srcObject;
        // An empty source returns dst unchanged, even when dst is frozen.
        if (!src.isEmpty()) {
            if (!dst.isMutable()) {
                dst = dst.copy();
            }
            dst.putAllMutable(src);
        }
        return dst;
    }
}
