/*
 * Array-backed proto list of objects. array holds the elements, size counts the slots in use, and
 * the slots from size upward are spare capacity. Index access is checked against size, mutators
 * call ensureIsMutable first and bump modCount, and growth allocates an array of old length × 3 /
 * 2 + 1. EMPTY is a shared frozen list over a zero-length array.
 */
package app.measurement.bridge;

import java.util.Arrays;
import java.util.RandomAccess;

public final class ObjectArrayList extends AbstractProtoList implements RandomAccess {
    public static final ObjectArrayList EMPTY;
    public Object[] array;
    public int size;

    static {
        ObjectArrayList objectArrayList = new ObjectArrayList(new Object[0], 0);
        EMPTY = objectArrayList;
        objectArrayList.makeImmutable();
    }

    public static ObjectArrayList emptyList() {
        return EMPTY;
    }

    public ObjectArrayList() {
        this(new Object[10], 0);
    }

    /**
     * Builds text such as "Index:5, Size:3"; 35 is only the builder's starting capacity.
     */
    public final String getOutOfBoundsMessage(int i) {
        int i2 = this.size;
        StringBuilder sb = new StringBuilder(35);
        sb.append("Index:");
        sb.append(i);
        sb.append(", Size:");
        sb.append(i2);
        return sb.toString();
    }

    public final void checkIndex(int i) {
        // Valid indices run from 0 to size - 1, whereas add(int, Object) also accepts size for
        // appending.
        if (i < 0 || i >= this.size) {
            throw new IndexOutOfBoundsException(getOutOfBoundsMessage(i));
        }
    }

    @Override
    public final ProtoList mutableCopyWithCapacity(int i) {
        if (i >= this.size) {
            // The copy is padded with nulls up to the requested capacity, which must be at least
            // size.
            return new ObjectArrayList(Arrays.copyOf(this.array, i), this.size);
        }
        throw new IllegalArgumentException();
    }

    public ObjectArrayList(Object[] objArr, int i) {
        this.array = objArr;
        this.size = i;
    }

    @Override
    public final Object get(int i) {
        checkIndex(i);
        return this.array[i];
    }

    @Override
    public final boolean add(Object obj) {
        ensureIsMutable();
        int i = this.size;
        Object[] objArr = this.array;
        if (i == objArr.length) {
            // Growth example: a full array of length 10 becomes 16, and a zero-length array
            // becomes 1, so an append always finds room.
            this.array = Arrays.copyOf(objArr, ((i * 3) / 2) + 1);
        }
        Object[] objArr2 = this.array;
        int i2 = this.size;
        this.size = i2 + 1;
        objArr2[i2] = obj;
        this.modCount++;
        return true;
    }

    @Override
    public final Object remove(int i) {
        ensureIsMutable();
        checkIndex(i);
        Object[] objArr = this.array;
        Object obj = objArr[i];
        int i2 = this.size;
        // Later elements shift left by one; removing the last element needs no copy.
        if (i < i2 - 1) {
            System.arraycopy(objArr, i + 1, objArr, i, (i2 - i) - 1);
        }
        this.size--;
        this.modCount++;
        return obj;
    }

    @Override
    public final Object set(int i, Object obj) {
        ensureIsMutable();
        checkIndex(i);
        Object[] objArr = this.array;
        Object obj2 = objArr[i];
        objArr[i] = obj;
        this.modCount++;
        return obj2;
    }

    @Override
    public final void add(int i, Object obj) {
        ensureIsMutable();
        int i2 = this.size;
        if (i < 0 || i > i2) {
            throw new IndexOutOfBoundsException(getOutOfBoundsMessage(i));
        }
        Object[] objArr = this.array;
        if (i2 < objArr.length) {
            // With room left, elements from i onward shift right in place; with size 3, inserting
            // at 1 moves two elements.
            System.arraycopy(objArr, i, objArr, i + 1, i2 - i);
        } else {
            // When the array is full, two copies leave a gap at i. With size 4 and an insert at 1,
            // the new length is 7, element 0 stays in place and elements 1 to 3 move to 2 to 4.
            Object[] objArr2 = new Object[((i2 * 3) / 2) + 1];
            System.arraycopy(objArr, 0, objArr2, 0, i);
            System.arraycopy(this.array, i, objArr2, i + 1, this.size - i);
            this.array = objArr2;
        }
        this.array[i] = obj;
        this.size++;
        this.modCount++;
    }

    @Override
    public final int size() {
        return this.size;
    }
}
