/*
 * Proto string list that stores each element as a String, ByteString or byte[] and converts it to
 * String only when it is read. get decodes the element and, when the bytes are valid UTF-8, writes
 * the String back so later reads skip decoding. getRaw returns the stored form unchanged, and
 * every mutator calls ensureIsMutable before it touches the list.
 */
package app.measurement.bridge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public final class LazyStringArrayList extends AbstractProtoList implements RandomAccess, LazyStringList {
    public static final LazyStringArrayList EMPTY;
    public static final LazyStringList UNMODIFIABLE_EMPTY;
    public final List list;

    static {
        // EMPTY and UNMODIFIABLE_EMPTY are the same object, frozen by makeImmutable.
        LazyStringArrayList lazyStringArrayList = new LazyStringArrayList(10);
        EMPTY = lazyStringArrayList;
        lazyStringArrayList.makeImmutable();
        UNMODIFIABLE_EMPTY = lazyStringArrayList;
    }

    /**
     * Any object that is not a String or a ByteString is cast to byte[], so any other type ends in
     * ClassCastException.
     */
    public static String asUtf8(Object obj) {
        if (obj instanceof String) {
            return (String) obj;
        }
        if (obj instanceof ByteString) {
            return ((ByteString) obj).toString(Utf8.UTF_8);
        }
        return Utf8.toStringUtf8((byte[]) obj);
    }

    @Override
    public final List asUnmodifiableList() {
        return Collections.unmodifiableList(this.list);
    }

    @Override
    public final LazyStringList getUnmodifiableView() {
        if (isModifiable()) {
            return new UnmodifiableLazyStringList(this);
        }
        return this;
    }

    public LazyStringArrayList() {
        this(10);
    }

    @Override
    public final void addByteString(ByteString byteString) {
        ensureIsMutable();
        this.list.add(byteString);
        this.modCount++;
    }

    @Override
    public final boolean addAll(Collection collection) {
        return addAll(size(), collection);
    }

    @Override
    public final void add(int i, Object obj) {
        // The cast admits only Strings here; ByteString elements go in through addByteString.
        String str = (String) obj;
        ensureIsMutable();
        this.list.add(i, str);
        this.modCount++;
    }

    @Override
    public final boolean addAll(int i, Collection collection) {
        ensureIsMutable();
        // When the source is another lazy list, its unmodifiable view is copied, so the raw
        // elements move across without being decoded.
        if (collection instanceof LazyStringList) {
            collection = ((LazyStringList) collection).asUnmodifiableList();
        }
        boolean addAll = this.list.addAll(i, collection);
        this.modCount++;
        return addAll;
    }

    @Override
    public final void clear() {
        ensureIsMutable();
        this.list.clear();
        this.modCount++;
    }

    @Override
    public final String get(int i) {
        // Example: a stored ByteString holding valid UTF-8 is decoded and replaced by its String,
        // and the next get returns that String directly. Invalid bytes are decoded again on every
        // call. The write-back skips ensureIsMutable, so it also happens on a frozen list.
        Object obj = this.list.get(i);
        if (obj instanceof String) {
            return (String) obj;
        }
        if (obj instanceof ByteString) {
            ByteString byteString = (ByteString) obj;
            String decoded = byteString.toString(Utf8.UTF_8);
            if (byteString.isValidUtf8()) {
                this.list.set(i, decoded);
            }
            return decoded;
        }
        byte[] bArr = (byte[]) obj;
        String decoded = Utf8.toStringUtf8(bArr);
        if (Utf8.isValidUtf8(bArr)) {
            this.list.set(i, decoded);
        }
        return decoded;
    }

    @Override
    public final Object getRaw(int i) {
        return this.list.get(i);
    }

    @Override
    public final Object remove(int i) {
        ensureIsMutable();
        Object remove = this.list.remove(i);
        this.modCount++;
        // The removed element comes back as a String, whatever form it was stored in.
        return asUtf8(remove);
    }

    @Override
    public final Object set(int i, Object obj) {
        String str = (String) obj;
        ensureIsMutable();
        return asUtf8(this.list.set(i, str));
    }

    @Override
    public final int size() {
        return this.list.size();
    }

    public LazyStringArrayList(int i) {
        this(new ArrayList(i));
    }

    public LazyStringArrayList(ArrayList arrayList) {
        this.list = arrayList;
    }

    @Override
    public final ProtoList mutableCopyWithCapacity(int i) {
        // The capacity must be at least the size. With size 3, a capacity of 5 copies all three
        // elements into an ArrayList sized 5, while a capacity of 2 throws
        // IllegalArgumentException.
        if (i >= size()) {
            ArrayList arrayList = new ArrayList(i);
            arrayList.addAll(this.list);
            return new LazyStringArrayList(arrayList);
        }
        throw new IllegalArgumentException();
    }
}
