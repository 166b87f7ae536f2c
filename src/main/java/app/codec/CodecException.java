/*
 * An IOException subtype with only a message; decodeStream catches it to call endDecoding and
 * stop.
 */
package app.codec;

import java.io.IOException;

/** The end of the encoded input: StreamDecoder ends decoding on it, while any other IOException is passed on. */
public class CodecException extends IOException {
    public CodecException(String message) {
        super(message);
    }
}
