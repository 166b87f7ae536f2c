/*
 * Extends LinkedHashMap with a freeze switch. The overridden clear, put, putAll, remove and
 * putAllMutable all call ensureMutable first, so they throw UnsupportedOperationException once
 * freeze has run. put and putAll reject null keys and values. equals and hashCode compare byte
 * array values by content rather than identity, so two maps holding equal bytes match. The shared
 * EMPTY instance is frozen in the static block, and copy gives a fresh mutable map to callers who
 * need to write.
 */
package app.measurement.bridge;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class FrozenMap extends LinkedHashMap {
    /**
     * Shared instance that is immutable from class initialisation on, so any write to it throws.
     */
    public static final FrozenMap EMPTY = new FrozenMap();
    public boolean mutable;

    static {
        ((FrozenMap) EMPTY).mutable = false;
    }

    public FrozenMap() {
        this.mutable = true;
    }

    public FrozenMap(Map map) {
        super(map);
        this.mutable = true;
    }

    /**
     * Byte arrays hash by content through ProtoUtil.hash, which keeps the hash consistent with
     * equals. UnmodifiableValue instances throw UnsupportedOperationException. Any other object
     * uses its own hashCode.
     */
    public static int hashCodeOf(Object obj) {
        if (obj instanceof byte[]) {
            return ProtoUtil.hash((byte[]) obj);
        }
        if (!(obj instanceof UnmodifiableValue)) {
            return obj.hashCode();
        }
        throw new UnsupportedOperationException();
    }

    public static FrozenMap getEmpty() {
        return EMPTY;
    }

    public final void putAllMutable(FrozenMap map) {
        ensureMutable();
        // ensureMutable runs before the emptiness check, so a frozen map throws even when the
        // source would add nothing.
        if (!map.isEmpty()) {
            putAll(map);
        }
    }

    public final FrozenMap copy() {
        // Both branches return a new mutable map; the empty case just skips copying entries.
        return isEmpty() ? new FrozenMap() : new FrozenMap(this);
    }

    public final void clear() {
        ensureMutable();
        super.clear();
    }

    public final Set entrySet() {
        // When the map is empty, returns the immutable empty set instead of the live view.
        return isEmpty() ? Collections.emptySet() : super.entrySet();
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof Map)) {
            return false;
        }
        Map map = (Map) obj;
        if (this == map) {
            return true;
        }
        if (size() != map.size()) {
            return false;
        }
        Iterator it = entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if (!map.containsKey(entry.getKey())) {
                return false;
            }
            Object value = entry.getValue();
            Object obj2 = map.get(entry.getKey());
            // Arrays.equals is used only when both values are byte arrays. Otherwise equals is
            // called on this map's value, which put keeps non-null.
            if (!(value instanceof byte[]) || !(obj2 instanceof byte[])) {
                if (!value.equals(obj2)) {
                    return false;
                }
            } else if (!Arrays.equals((byte[]) value, (byte[]) obj2)) {
                return false;
            }
        }
        return true;
    }

    public final void ensureMutable() {
        if (!this.mutable) {
            throw new UnsupportedOperationException();
        }
    }

    public final void freeze() {
        this.mutable = false;
    }

    public final int hashCode() {
        Iterator it = entrySet().iterator();
        int i = 0;
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            int keyHash = hashCodeOf(entry.getKey());
            // Each entry adds its key hash XOR its value hash to the sum, so the total does not
            // depend on entry order, as Map.hashCode requires.
            i += hashCodeOf(entry.getValue()) ^ keyHash;
        }
        return i;
    }

    public final boolean isMutable() {
        return this.mutable;
    }

    public final Object put(Object obj, Object obj2) {
        ensureMutable();
        ProtoUtil.checkNotNull(obj);
        ProtoUtil.checkNotNull(obj2);
        return super.put(obj, obj2);
    }

    public final void putAll(Map map) {
        ensureMutable();
        // Every entry is validated before any is copied, so a null key or value leaves this map
        // unchanged.
        for (Object next : map.keySet()) {
            ProtoUtil.checkNotNull(next);
            ProtoUtil.checkNotNull(map.get(next));
        }
        super.putAll(map);
    }

    public final Object remove(Object obj) {
        ensureMutable();
        return super.remove(obj);
    }
}
