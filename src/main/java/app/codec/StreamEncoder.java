/*
 * Encodes an input stream as text lines, leaving the atom format to subclasses. encodeStream and
 * encodeStreamAsLines read up to getBytesPerLine bytes per line, call encodeLinePrefix, split the
 * block into atoms of getBytesPerAtom bytes for encodeAtom, write line breaks through the
 * streamout PrintStream, then call encodeEnd. The two differ only in line endings: encodeStream
 * ends a line only after a full block, encodeStreamAsLines after every line. The remaining methods
 * adapt byte arrays and ByteBuffers to these loops and return Strings.
 */
package app.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

abstract public class StreamEncoder {

    //输出流
    public PrintStream streamout;

    //编码器
    public void encodeStream(InputStream inputStream, OutputStream outputStream) throws IOException {

        int bytesPerLine = getBytesPerLine();
        byte[] buffer = new byte[bytesPerLine];
        // 流赋值给全局变量
        setPrintStream(outputStream);
        int lineWidth;

        do {
            lineWidth = readBlock(inputStream, buffer);
            if (lineWidth == 0)
                break;

            encodeLinePrefix(outputStream, lineWidth);

            // Ceiling division: 10 bytes with 3 per atom gives (10+2)/3 = 4 atoms, the last
            // getting 10%3 = 1 byte.
            int i = 0,
                    atomsPerLine = (lineWidth + getBytesPerAtom() - 1) / getBytesPerAtom();

            for (; i < atomsPerLine; i++) {
                int atomWidth = getBytesPerAtom();
                if ((i + 1) * atomWidth <= lineWidth) {
                    encodeAtom(outputStream, buffer, (i * atomWidth), getBytesPerAtom());
                } else {
                    encodeAtom(outputStream, buffer, (i * atomWidth), lineWidth % atomWidth);
                }
            }
            // A short block is the last one and gets no line break; after a full block a break is
            // written, so input that is an exact multiple of the line size ends with one.
            if (lineWidth < bytesPerLine)
                break;
            newLine(outputStream);
        } while (true);

        encodeEnd(outputStream);
    }

    public void encodeEnd(OutputStream outputStream) throws IOException {

    }


    public abstract void encodeAtom(OutputStream outputStream, byte[] bytes, int offset, int length)
            throws IOException;

    public abstract int getBytesPerAtom();

    public abstract int getBytesPerLine();

    public void encodeLinePrefix(OutputStream outputStream, int length) throws IOException {
    }

    public void newLine(OutputStream outputStream) throws IOException {
        // Goes through the PrintStream wrapper rather than the passed stream, writing the platform
        // line separator.
        streamout.println();
    }


    public void setPrintStream(OutputStream outputStream) throws IOException {
        streamout = new PrintStream(outputStream);
    }


    /**
     * 字节数组编码成流
     */
    public void encodeBytesToStream(byte[] bytes, OutputStream outputStream) throws IOException {
        InputStream inputStream = new ByteArrayInputStream(bytes);
        encodeStream(inputStream, outputStream);
    }

    /**
     * ByteBuffer编码成流
     */
    public void encodeBufferToStream(ByteBuffer byteBuffer, OutputStream outputStream) throws IOException {
        encodeBytesToStream(bufferToBytes(byteBuffer), outputStream);
    }

    /**
     * ByteBuffer编码成流的线
     */
    public void encodeBufferAsLines(ByteBuffer byteBuffer, OutputStream outputStream) throws IOException {
        encodeBytesAsLinesToStream(bufferToBytes(byteBuffer), outputStream);
    }

    /**
     * Stops early only at end of input, returning the bytes filled; a full buffer returns its
     * length, and an empty stream returns 0.
     */
    public int readBlock(InputStream in, byte[] buffer) throws IOException {
        for (int i = 0; i < buffer.length; i++) {
            int value = in.read();
            if (value == -1)
                return i;
            buffer[i] = (byte) value;
        }
        return buffer.length;
    }


    /**
     * 编码器 流与线
     */
    public void encodeStreamAsLines(InputStream inputStream, OutputStream outputStream) throws IOException {

        int bytesPerLine = getBytesPerLine();
        byte[] buffer = new byte[bytesPerLine];
        setPrintStream(outputStream);
        int lineWidth;

        do {
            lineWidth = readBlock(inputStream, buffer);
            if (lineWidth == 0)
                break;
            this.encodeLinePrefix(outputStream, lineWidth);

            int off = 0,
                    atomsPerLine = (lineWidth + getBytesPerAtom() - 1) / getBytesPerAtom();

            for (int i = 0; i < atomsPerLine; i++) {
                // Same split as encodeStream: at offset 9 of a 10-byte line with 3-byte atoms, the
                // last atom gets 1 byte.
                int length = (off + getBytesPerAtom()) <= lineWidth ? getBytesPerAtom() : (lineWidth - off);
                encodeAtom(outputStream, buffer, off, length);
                off = off + getBytesPerAtom();
            }

            // Unlike encodeStream, every line ends with a break, including the last short one.
            newLine(outputStream);

        } while (lineWidth >= bytesPerLine);

        encodeEnd(outputStream);
    }


    /**
     * 获取缓冲器数据
     */
    public final byte[] bufferToBytes(ByteBuffer byteBuffer) {
        byte[] array = null;
        if (byteBuffer.hasArray()) {
            byte[] tmp = byteBuffer.array();
            // The backing array is reused without a copy only when it exactly covers the buffer
            // from position 0 to capacity; the returned array is then shared with the buffer, and
            // position is moved to limit as if it had been read.
            if (tmp.length == byteBuffer.capacity() &&
                    tmp.length == byteBuffer.remaining()) {
                ((Buffer) byteBuffer).position(byteBuffer.limit());
                array = tmp;
            }
        }
        if (array == null) {
            // Otherwise the remaining bytes are copied, which also advances position to limit.
            array = new byte[byteBuffer.remaining()];
            byteBuffer.get(array);
        }
        return array;
    }


    public void encodeBytesAsLinesToStream(byte[] bytes, OutputStream outputStream)
            throws IOException {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        encodeStreamAsLines(byteArrayInputStream, outputStream);
    }

    public String encodeBytesAsLines(byte[] bytes) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        try {
            encodeStreamAsLines(byteArrayInputStream, byteArrayOutputStream);
        } catch (Exception exception) {
            // Any failure, even an IOException from the streams, becomes an Error.
            throw new Error("CharacterEncoder.encodeBuffer internal error");
        }
        // toString() decodes with the platform charset, while encodeBytesToString uses ISO-8859-1.
        return byteArrayOutputStream.toString();
    }

    /**
     * 编码
     */
    public String encodeBytesToString(byte[] bytes) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        try {
            encodeStream(byteArrayInputStream, byteArrayOutputStream);
            return byteArrayOutputStream.toString("8859_1");
        } catch (Exception exception) {
            throw new Error("CharacterEncoder.encode internal error");
        }
    }

    /*
     * 编码
     */
    public String encodeBufferToString(ByteBuffer byteBuffer) {
        return encodeBytesToString(bufferToBytes(byteBuffer));
    }

    public String encodeBufferChunked(ByteBuffer byteBuffer) {
        return encodeBytesAsLines(bufferToBytes(byteBuffer));
    }

}
