package app.measurement.bridge;

/**
 * Reads from a backing byte array. currentLimit starts at Integer.MAX_VALUE, meaning no limit is
 * in force yet.
 */
public final class ByteInputReader extends CodedInput {
    public int lastLimit;
    public int currentLimit = Integer.MAX_VALUE;
    public final byte[] buffer;
    public int totalRead;

    public ByteInputReader(byte[] bArr, int offset, int length, boolean immutable, InputAccessMarker marker) {
        super(null);
        this.buffer = bArr;
        this.totalRead = 0;
    }

    public final int popLimit(int i) throws ProtoParseException {
        i = this.currentLimit;
        this.currentLimit = 0;
        int i2 = this.totalRead + this.lastLimit;
        this.totalRead = i2;
        if (i2 > 0) {
            this.lastLimit = i2;
            this.totalRead = 0;
        } else {
            this.lastLimit = 0;
        }
        return i;
    }
}
