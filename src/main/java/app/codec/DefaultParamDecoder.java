package app.codec;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/** Decodes Base64 (standard alphabet, '=' padding, line breaks skipped), the text ByteEncoder writes. */
public class DefaultParamDecoder extends StreamDecoder {

    @Override
    public int getBytesPerAtom() {
        return 4;
    }

    @Override
    public int getBytesPerLine() {
        return 72;
    }

    /** Decodes one atom of up to 4 characters; the end of the input ends decoding. */
    @Override
    public void decodeLine(PushbackInputStream in, OutputStream out, int length) throws IOException {
        int bits = 0;
        int count = 0;
        int read = 0;
        while (read < 4) {
            int c = in.read();
            if (c == -1) {
                break;
            }
            if (c == '\r' || c == '\n') {
                continue;
            }
            read++;
            int value = ByteEncoder.ALPHABET.indexOf(c);
            if (c != '=' && value < 0) {
                throw new IOException("Not a Base64 character: " + (char) c);
            }
            if (value >= 0) {
                bits = bits << 6 | value;
                count++;
            }
        }
        if (read == 0) {
            throw new CodecException("End of input");
        }
        bits <<= 6 * (4 - count);
        for (int i = 0; i < count - 1; i++) {
            out.write(bits >> 16 - 8 * i & 0xff);
        }
    }
}
