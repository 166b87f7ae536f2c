package app.codec;

import java.io.IOException;
import java.io.OutputStream;

/** Base64 (standard alphabet, '=' padding) in lines of 57 bytes, 76 characters. */
public class ByteEncoder extends StreamEncoder {
    static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    @Override
    public int getBytesPerAtom() {
        return 3;
    }

    @Override
    public int getBytesPerLine() {
        return 57;
    }

    /** Writes 4 characters for 1 to 3 bytes, padding a short atom with '='. */
    @Override
    public void encodeAtom(OutputStream outputStream, byte[] bytes, int offset, int length) throws IOException {
        int bits = 0;
        for (int i = 0; i < 3; i++) {
            bits = bits << 8 | (i < length ? bytes[offset + i] & 0xff : 0);
        }
        for (int i = 0; i < 4; i++) {
            outputStream.write(i <= length ? ALPHABET.charAt(bits >> 18 - 6 * i & 0x3f) : '=');
        }
    }
}
