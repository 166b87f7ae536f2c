/*
 * Walks a SortedEntryMap by index through its backing list first, then through the entries of its
 * overflow map, so list entries come before overflow ones. The overflow iterator is created on
 * first need and kept for the rest of the walk. remove deletes through whichever source produced
 * the last entry, and is allowed once per call to next.
 */
package app.measurement.bridge;

import java.util.Iterator;
import java.util.Map;

public final class EntryIterator implements Iterator {
    /**
     * Index of the last list entry returned; starting at -1 makes the first next read index 0.
     */
    public int position;
    public Iterator delegateIterator;
    public boolean canRemove;
    public final SortedEntryMap map;

    public EntryIterator(SortedEntryMap sortedEntryMap, EntryAccessMarker marker) {
        this.map = sortedEntryMap;
        this.position = -1;
    }

    public final Iterator getDelegateIterator() {
        if (this.delegateIterator == null) {
            this.delegateIterator = SortedEntryMap.getOverflowMap(this.map).entrySet().iterator();
        }
        return this.delegateIterator;
    }

    public final boolean hasNext() {
        boolean z = true;
        // Iteration ends only when the list is exhausted and the overflow map is empty or its
        // iterator has nothing left. Checking isEmpty first avoids creating the overflow iterator
        // when it is not needed.
        if (this.position + 1 >= SortedEntryMap.getList(this.map).size() && (SortedEntryMap.getOverflowMap(this.map).isEmpty() || !getDelegateIterator().hasNext())) {
            z = false;
        }
        return z;
    }

    public final Object next() {
        Map.Entry entry;
        // Permits exactly one remove after this call.
        this.canRemove = true;
        this.position++;
        if (this.position < SortedEntryMap.getList(this.map).size()) {
            entry = (Map.Entry) SortedEntryMap.getList(this.map).get(this.position);
        } else {
            entry = (Map.Entry) getDelegateIterator().next();
        }
        return entry;
    }

    public final void remove() {
        if (this.canRemove) {
            this.canRemove = false;
            SortedEntryMap.checkMutable(this.map);
            if (this.position < SortedEntryMap.getList(this.map).size()) {
                SortedEntryMap sortedEntryMap = this.map;
                int i = this.position;
                // Position steps back by one so the following next reads index i again. For
                // example, removing at 2 leaves position 1, and the next call reads index 2.
                this.position = i - 1;
                SortedEntryMap.removeAt(sortedEntryMap, i);
                return;
            }
            // Position is past the list, so the last entry came from the overflow iterator.
            getDelegateIterator().remove();
            return;
        }
        throw new IllegalStateException("remove() was called before next()");
    }
}
