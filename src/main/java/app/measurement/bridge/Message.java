/*
 * Protocol-buffer serialization for hand-written message classes. Each subclass writes its set
 * fields with write() and claims tags in readField(). toByteArray and mergeFrom drive the whole
 * pass. copy() puts the two together: it serializes and then parses into a fresh instance from
 * create(), so every subclass must round-trip its own fields exactly. Nested messages and lists
 * travel as length-delimited bytes read back through readMessage.
 */
package app.measurement.bridge;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Base of the measurement messages. Each writes its set fields in protocol-buffer wire format
 * under the numbers in MessageFields and reads them back; fields it does not know are skipped.
 */
public abstract class Message {
    /** A new, empty message of the same kind. */
    public abstract Message create();

    public abstract void writeTo(CodedOutputStream out) throws IOException;

    /** Reads the field of this tag; false when the message has no such field. */
    public abstract boolean readField(CodedInputStream in, int tag) throws IOException;

    /**
     * Any IOException here can only come from the in-memory stream, so it is rethrown unchecked.
     */
    public final byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            writeTo(out);
            out.flush();
        } catch (IOException e) {
            throw new IllegalStateException("Writing to a byte array failed", e);
        }
        return bytes.toByteArray();
    }

    /**
     * Serializes the whole message to measure it, so each call costs a full write.
     */
    public final int getSerializedSize() {
        return toByteArray().length;
    }

    public final Message mergeFrom(byte[] bytes) throws IOException {
        CodedInputStream in = CodedInputStream.newInstance(bytes);
        // readTag answers 0 at the end of input, which ends the loop. Tags that no subclass claims
        // are skipped so that parsing goes on.
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            if (!readField(in, tag)) {
                in.skipField(tag);
            }
        }
        return this;
    }

    /** An independent copy: what a builder hands out, so that later changes do not reach it. */
    public final Message copy() {
        try {
            return create().mergeFrom(toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException("A message did not read back", e);
        }
    }

    /**
     * A null value matches none of the branches, so an unset field writes nothing. A List writes
     * each item under the same field number, as a repeated field. Values of other types are
     * dropped silently.
     */
    public static void write(CodedOutputStream out, int field, Object value) throws IOException {
        if (value instanceof String) {
            out.writeString(field, (String) value);
        } else if (value instanceof Long) {
            out.writeInt64(field, (Long) value);
        } else if (value instanceof Integer) {
            out.writeInt32(field, (Integer) value);
        } else if (value instanceof Boolean) {
            out.writeBool(field, (Boolean) value);
        } else if (value instanceof Double) {
            out.writeDouble(field, (Double) value);
        } else if (value instanceof Message) {
            // The nested message goes out as its own byte array, length-prefixed, which
            // readMessage reverses.
            out.writeByteArray(field, ((Message) value).toByteArray());
        } else if (value instanceof List) {
            for (Object item : (List) value) {
                write(out, field, item);
            }
        }
    }

    /**
     * Reads one length-delimited field and merges it into the given instance. Returns that
     * instance, so calls can chain.
     */
    public static <T extends Message> T readMessage(CodedInputStream in, T message) throws IOException {
        message.mergeFrom(in.readByteArray());
        return message;
    }
}
