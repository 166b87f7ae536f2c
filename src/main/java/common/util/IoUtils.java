package common.util;

import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import javax.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.ShowFirstParty;
import app.common.internal.Preconditions;
import androidx.annotation.NonNull;

/**
 * Utility methods for input/output operations.
 */
@Deprecated
@ShowFirstParty
@KeepForSdk
public final class IoUtils {

  /**
   * Closes a Closeable instance without throwing an IOException.
   */
  @KeepForSdk
  public static void closeQuietly(@Nullable Closeable closeable) {
    if (closeable != null) {
      try {
        // Only IOException is swallowed; runtime exceptions from close still propagate.
        closeable.close();
      } catch (IOException ignored) {

      }
    }
  }

  /**
   * Closes a ParcelFileDescriptor instance without throwing an IOException.
   */
  @KeepForSdk
  public static void closeQuietly(@Nullable ParcelFileDescriptor closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException ignored) {

      }
    }
  }

  /**
   * Copies all bytes from the input stream to the output stream.
   *
   * <p>Does not close or flush either stream.
   *
   * @return number of bytes copied
   */
  @Deprecated
  @KeepForSdk
  public static long copy(@NonNull InputStream in, @NonNull OutputStream out) throws IOException {
    return copyBuffered(in, out, /* close= */ false, 1024);
  }

  /**
   * Copies all bytes from an input stream to an output stream.
   *
   * @param close closes the input and output streams if true
   */
  @Deprecated
  @KeepForSdk
  public static long copyBuffered(@NonNull InputStream in, @NonNull OutputStream out, boolean close,
      int bufferSize) throws IOException {
    // A long total keeps counting past Integer.MAX_VALUE bytes.
    long total = 0;
    byte[] buf = new byte[bufferSize];
    try {
      int c;
      while ((c = in.read(buf, 0, bufferSize)) != -1) {
        total = total + c;
        out.write(buf, 0, c);
      }
      return total;
    } finally {
      if (close) {
        closeQuietly(in);
        closeQuietly(out);
      }
    }
  }

  /**
   * Returns the contents of the InputStream as a byte array. The stream is closed.
   *
   * @return a byte array copy of the stream contents
   */
  @Deprecated
  @NonNull
  @KeepForSdk
  public static byte[] readBytesAndClose(@NonNull InputStream in) throws IOException {
    return readBytes(in, true);
  }

  /**
   * Determines whether the given bytes are a gzip byte sequence.
   *
   * @param bytes the bytes to check
   * @return true if the bytes represent a gzip sequence.
   */
  @KeepForSdk
  public static boolean isGzip(@NonNull byte[] bytes) {
    // Masking with 0xFF stops signed bytes from sign-extending. Byte 0 is the low half, so a gzip
    // header of 0x1f 0x8b gives 0x8b1f, which is GZIP_MAGIC. Arrays shorter than two bytes are
    // never gzip.
    return bytes.length > 1 && ((((bytes[0] & 0xFF) | (bytes[1] & 0xFF) << 8)) == GZIPInputStream.GZIP_MAGIC);
  }

  /**
   * Returns the contents of the InputStream as a byte array. Optionally closes the stream.
   */
  @Deprecated
  @NonNull
  @KeepForSdk
  public static byte[] readBytes(@NonNull InputStream in, boolean close) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // With close true, the input is closed before returning, even when copying fails.
    copyBuffered(in, out, close, 1024);
    return out.toByteArray();
  }

  /**
   * Reads all remaining bytes from the InputStream without closing it.
   */
  @Deprecated
  @NonNull
  @KeepForSdk
  public static byte[] readAllBytes(@NonNull InputStream in) throws IOException {
    Preconditions.checkNotNull(in);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Preconditions.checkNotNull(out);
    byte[] bytes = new byte[4096];
    int val;
    // Reads until end of stream; the caller still owns the stream and must close it.
    while ((val = in.read(bytes)) != -1) {
      out.write(bytes, 0, val);
    }
    return out.toByteArray();
  }
}
