/*
 * Stores ints in a primitive array with a separate size, so boxing happens only at the List
 * interface. When the array is full it grows by half plus one. Every mutator calls ensureMutable
 * first, and the shared EMPTY instance is made immutable at class load. Object-based methods unbox
 * Integer arguments and box results, while addInt and getInt work on raw ints. Reads accept
 * indexes in [0, size), and add by index also accepts size to append.
 */
package app.measurement.bridge;

import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;

public final class IntArrayList extends AbstractProtoList implements RandomAccess, MutableProtoList, ProtoMarker {
    public static final IntArrayList EMPTY = new IntArrayList(new int[0], 0);
    /**
     * Only the first size slots hold elements; the rest is spare capacity.
     */
    public int[] array;
    public int size;

    static {
        EMPTY.makeImmutable();
    }

    public IntArrayList() {
        this(new int[10], 0);
    }

    public IntArrayList(int[] iArr, int i) {
        this.array = iArr;
        this.size = i;
    }

    public final String makeOutOfBoundsMessage(int i) {
        int i2 = this.size;
        // 35 is only an initial capacity; StringBuilder grows if the message is longer.
        return new StringBuilder(35).append("Index:").append(i).append(", Size:").append(i2).toString();
    }

    public static IntArrayList getEmptyList() {
        return EMPTY;
    }

    public final void add(int i, Object obj) {
        // Unboxing happens before the mutability check, so a null or non-Integer argument throws
        // even on a frozen list.
        int intValue = ((Integer) obj).intValue();
        ensureMutable();
        if (i < 0 || i > this.size) {
            throw new IndexOutOfBoundsException(makeOutOfBoundsMessage(i));
        }
        // With spare capacity, the tail shifts one slot right in place to open index i.
        if (this.size < this.array.length) {
            System.arraycopy(this.array, i, this.array, i + 1, this.size - i);
        } else {
            // Grows to size*3/2+1. For example, a full array of 10 grows to 16, and a zero-length
            // array grows to 1.
            int[] iArr = new int[(((this.size * 3) / 2) + 1)];
            // Copies the head and tail into the new array around the gap at i in one pass.
            System.arraycopy(this.array, 0, iArr, 0, i);
            System.arraycopy(this.array, i, iArr, i + 1, this.size - i);
            this.array = iArr;
        }
        this.array[i] = intValue;
        this.size++;
        this.modCount++;
    }

    public final boolean add(Object obj) {
        addInt(((Integer) obj).intValue());
        return true;
    }

    public final void addInt(int i) {
        ensureMutable();
        if (this.size == this.array.length) {
            // Uses the same growth rule as add at an index.
            int[] iArr = new int[(((this.size * 3) / 2) + 1)];
            System.arraycopy(this.array, 0, iArr, 0, this.size);
            this.array = iArr;
        }
        this.array[this.size] = i;
        this.size++;
    }

    public final boolean addAll(Collection collection) {
        ensureMutable();
        ProtoUtil.checkNotNull(collection);
        // Only IntArrayList sources get the bulk array copy; other collections go through the
        // superclass's element-by-element addAll.
        if (!(collection instanceof IntArrayList)) {
            return super.addAll(collection);
        }
        IntArrayList intArrayList = (IntArrayList) collection;
        int i = intArrayList.size;
        if (i == 0) {
            return false;
        }
        // Written as a subtraction so the size sum cannot overflow int before the check.
        if (Integer.MAX_VALUE - this.size < i) {
            throw new OutOfMemoryError();
        }
        i = this.size + i;
        if (i > this.array.length) {
            // Grows to exactly the needed length, leaving no spare capacity.
            this.array = Arrays.copyOf(this.array, i);
        }
        System.arraycopy(intArrayList.array, 0, this.array, this.size, intArrayList.size);
        this.size = i;
        this.modCount++;
        return true;
    }

    public final boolean contains(Object obj) {
        return indexOf(obj) != -1;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IntArrayList)) {
            // Other lists fall back to the superclass's element-wise comparison.
            return super.equals(obj);
        }
        IntArrayList intArrayList = (IntArrayList) obj;
        if (this.size != intArrayList.size) {
            return false;
        }
        int[] iArr = intArrayList.array;
        for (int i = 0; i < this.size; i++) {
            if (this.array[i] != iArr[i]) {
                return false;
            }
        }
        return true;
    }

    public final void ensureIndexInRange(int i) {
        if (i < 0 || i >= this.size) {
            throw new IndexOutOfBoundsException(makeOutOfBoundsMessage(i));
        }
    }

    public final Object get(int i) {
        return Integer.valueOf(getInt(i));
    }

    public final int getInt(int i) {
        ensureIndexInRange(i);
        return this.array[i];
    }

    public final int hashCode() {
        int i = 1;
        for (int i2 = 0; i2 < this.size; i2++) {
            // Uses the same 31-based fold as List.hashCode over boxed Integers, since an Integer's
            // hash is its value. An equal list of boxed Integers therefore hashes the same.
            i = (i * 31) + this.array[i2];
        }
        return i;
    }

    public final int indexOf(Object obj) {
        // A non-Integer argument, including null, is never found.
        if (!(obj instanceof Integer)) {
            return -1;
        }
        int intValue = ((Integer) obj).intValue();
        int i = this.size;
        for (int i2 = 0; i2 < i; i2++) {
            if (this.array[i2] == intValue) {
                return i2;
            }
        }
        return -1;
    }

    public final MutableProtoList mutableCopyWithCapacity(int i) {
        // The requested capacity may not be below size; slots past size in the copy are zero.
        if (i < this.size) {
            throw new IllegalArgumentException();
        }
        return new IntArrayList(Arrays.copyOf(this.array, i), this.size);
    }

    public final Object remove(int i) {
        ensureMutable();
        ensureIndexInRange(i);
        int i2 = this.array[i];
        // Removing the last element needs no shift.
        if (i < this.size - 1) {
            System.arraycopy(this.array, i + 1, this.array, i, (this.size - i) - 1);
        }
        this.size--;
        this.modCount++;
        return Integer.valueOf(i2);
    }

    public final void removeRange(int i, int i2) {
        ensureMutable();
        if (i2 < i) {
            throw new IndexOutOfBoundsException("toIndex < fromIndex");
        }
        // Moves the elements from i2 onward down to i, dropping the range [i, i2). For example,
        // size 5 and range 1 to 3 move indexes 3 and 4 to 1 and 2 and leave size 3.
        System.arraycopy(this.array, i2, this.array, i, this.size - i2);
        this.size -= i2 - i;
        this.modCount++;
    }

    public final Object set(int i, Object obj) {
        int intValue = ((Integer) obj).intValue();
        ensureMutable();
        ensureIndexInRange(i);
        int i2 = this.array[i];
        this.array[i] = intValue;
        // Returns the previous value. modCount is unchanged because the size does not change.
        return Integer.valueOf(i2);
    }

    public final int size() {
        return this.size;
    }
}
