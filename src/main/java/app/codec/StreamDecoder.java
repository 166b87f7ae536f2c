/*
 * Drives line-by-line decoding of an input stream into an output stream, leaving the format to
 * subclasses through hooks. decodeStream calls beginDecoding once, then for each line
 * readLineLength, decodeLine for every atom and the tail, and endLine, and finally endDecoding.
 * The loop has no normal exit: it stops only when a hook throws CodecException, and any other
 * IOException propagates without endDecoding. The helper methods collect the result into a byte
 * array or ByteBuffer.
 */
package app.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.nio.ByteBuffer;

public abstract class StreamDecoder {


    //解码器
    public void decodeStream(InputStream inputStream, OutputStream outputStream) throws IOException {

        // The pushback wrapper lets hooks unread a byte after peeking; all hooks share this one
        // stream.
        PushbackInputStream pushbackInputStream = new PushbackInputStream(inputStream);

        this.beginDecoding(pushbackInputStream, outputStream);
        try {
            int bytesPerLine;
            do {
                bytesPerLine = this.readLineLength(pushbackInputStream, outputStream);
                int i = 0;

                // With 8 bytes per line and 4 per atom: i=0 decodes one atom, at i=4 the test 8<8
                // fails, then the check below decodes the last full atom; with 10, the tail call
                // gets 10-8=2. A 0-length line still calls decodeLine with 0.
                while (i + getBytesPerAtom() < bytesPerLine) {
                    this.decodeLine(pushbackInputStream, outputStream, getBytesPerAtom());
                    i = i + getBytesPerAtom();
                }

                if (i + getBytesPerAtom() == bytesPerLine) {
                    decodeLine(pushbackInputStream, outputStream, getBytesPerAtom());
                } else {
                    decodeLine(pushbackInputStream, outputStream, bytesPerLine - i);
                }

                this.endLine(pushbackInputStream, outputStream);
            } while (true);
        } catch (CodecException endOfInput) {
            endDecoding(pushbackInputStream, outputStream);
        }
    }


    public abstract int getBytesPerAtom();

    public abstract int getBytesPerLine();

    public void beginDecoding(PushbackInputStream in, OutputStream out) throws IOException {
    }

    public void endLine(PushbackInputStream in, OutputStream out)
            throws IOException {
    }

    public void endDecoding(PushbackInputStream in, OutputStream out)
            throws IOException {
    }

    public void decodeLine(PushbackInputStream in, OutputStream out, int length)
            throws IOException {
        // Subclasses must override; this plain IOException is not a CodecException, so it escapes
        // decodeStream.
        throw new IOException();
    }

    public int readLineLength(PushbackInputStream in, OutputStream out)
            throws IOException {
        return getBytesPerLine();
    }

    //解码 字节数组
    public byte[] decodeString(String text) throws IOException {
        byte[] tempText = new byte[text.length()];
        // This getBytes overload keeps the low 8 bits of each char, so chars above 255 lose their
        // high bits.
        text.getBytes(0, text.length(), tempText, 0);

        ByteArrayInputStream inputStream = new ByteArrayInputStream(tempText);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        decodeStream(inputStream, outputStream);
        return outputStream.toByteArray();
    }


    //解码 字节数组
    public byte[] decodeBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        decodeStream(inputStream, outputStream);
        return outputStream.toByteArray();
    }


    //解码 byteBuffer
    public ByteBuffer decodeStringToByteBuffer(String text) throws IOException {
        byte[] array = decodeString(text);
        return ByteBuffer.wrap(array);
    }


    //解码 ByteBuffer
    public ByteBuffer decodeBufferToByteBuffer(InputStream inputStream) throws IOException {
        byte[] array = decodeBytes(inputStream);
        return ByteBuffer.wrap(array);
    }

    public int readBytes(InputStream in, byte[] buffer, int offset, int bytes) throws IOException {
        for (int i = 0; i < bytes; ++i) {
            int num = in.read();
            if (num != -1) {
                buffer[i + offset] = (byte) num;
            } else {
                // -1 only when end of input comes before the first byte; a partial read returns
                // its count, e.g. 3 of 4 requested.
                return (i == 0) ? -1 : i;
            }
        }
        return bytes;
    }
}
