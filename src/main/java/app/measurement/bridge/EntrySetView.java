/*
 * Presents a SortedEntryMap as a set of key-value entries, forwarding each operation to the map
 * and using the map's get to decide membership. Iteration uses an EntryIterator over the same map,
 * so removals and additions through this view write straight to the map.
 */
package app.measurement.bridge;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

public final class EntrySetView extends AbstractSet {
    public final SortedEntryMap map;

    public EntrySetView(SortedEntryMap sortedEntryMap, EntryAccessMarker marker) {
        this.map = sortedEntryMap;
    }

    public final boolean add(final Object obj) {
        final Map.Entry entry = (Map.Entry) obj;
        // Adding an entry whose key already maps to an equal value returns false. A key with a
        // different value is overwritten through put.
        if (contains(entry)) {
            return false;
        }
        // The key must be Comparable, or this cast throws ClassCastException.
        this.map.put((Comparable) entry.getKey(), entry.getValue());
        return true;
    }

    public final void clear() {
        this.map.clear();
    }

    public final boolean contains(final Object obj) {
        final Map.Entry entry = (Map.Entry) obj;
        Object value = this.map.get(entry.getKey());
        final Object value2 = entry.getValue();
        // The same reference counts as a match. Otherwise a null map value fails, and any other
        // value is compared with equals.
        if (value != value2) {
            if (value == null) {
                return false;
            }
            if (!value.equals(value2)) {
                return false;
            }
        }
        return true;
    }

    public final Iterator iterator() {
        return new EntryIterator(this.map, null);
    }

    public final boolean remove(final Object obj) {
        final Map.Entry entry = (Map.Entry) obj;
        if (!contains(entry)) {
            return false;
        }
        this.map.remove(entry.getKey());
        return true;
    }

    public final int size() {
        return this.map.size();
    }
}
