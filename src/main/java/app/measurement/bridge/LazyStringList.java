/*
 * String list whose elements may stay in byte form until they are read.
 */
package app.measurement.bridge;

import java.util.List;

public interface LazyStringList extends List {
    List asUnmodifiableList();

    Object getRaw(int i);

    LazyStringList getUnmodifiableView();

    void addByteString(ByteString byteString);
}
