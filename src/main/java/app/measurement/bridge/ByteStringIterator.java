/*
 * Walks a ByteString one byte at a time, from index 0 up to the size captured at construction.
 * nextByte returns the current byte and advances the position, and hasNext reports whether the
 * position is still below that limit.
 */
package app.measurement.bridge;

import java.util.NoSuchElementException;

public final class ByteStringIterator extends ByteIterator {
    public final ByteString bytes;
    public int position = 0;
    public final int limit;

    @Override
    public final byte nextByte() {
        int i = this.position;
        // Because limit is fixed at construction, an empty ByteString makes the first nextByte
        // throw NoSuchElementException.
        if (i < this.limit) {
            this.position = i + 1;
            return this.bytes.byteAt(i);
        } else {
            throw new NoSuchElementException();
        }
    }

    @Override
    public final boolean hasNext() {
        if (this.position < this.limit) {
            return true;
        }
        return false;
    }

    public ByteStringIterator(ByteString byteString) {
        this.bytes = byteString;
        this.limit = byteString.size();
    }
}
