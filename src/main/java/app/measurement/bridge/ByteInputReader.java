/*
 * Tracks how much of a byte buffer has been read against a current limit, and restores an outer
 * limit when a nested one ends.
 */
package app.measurement.bridge;

public final class ByteInputReader extends CodedInput {
    public int lastLimit;
    /**
     * MAX_VALUE means no limit is in force.
     */
    public int currentLimit = Integer.MAX_VALUE;
    public final byte[] buffer;
    public int totalRead;

    public ByteInputReader(byte[] bArr, int offset, int length, boolean immutable, InputAccessMarker marker) {
        super(null);
        this.buffer = bArr;
        this.totalRead = 0;
    }

    /** Restores the limit i and returns the one it replaces. */
    public final int popLimit(int i) throws ProtoParseException {
        int old = this.currentLimit;
        this.currentLimit = i;
        // Adds back the bytes that were hidden beyond the old limit. If the total then exceeds the
        // new limit i, the excess goes back into lastLimit and totalRead is clamped to i. Example:
        // totalRead 8, lastLimit 4 and i 10 give 12, so lastLimit becomes 2 and totalRead becomes
        // 10.
        int i2 = this.totalRead + this.lastLimit;
        this.totalRead = i2;
        if (i2 > i) {
            this.lastLimit = i2 - i;
            this.totalRead = i;
        } else {
            this.lastLimit = 0;
        }
        return old;
    }
}
