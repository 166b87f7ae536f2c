/*
 * Computes a 32-bit MurmurHash3 of a byte range. A body loop mixes each full 4-byte little-endian
 * block into the running hash, a tail step folds in the last one to three bytes, and a final
 * mixing step adds in the length. The single static method holds no state, so the same bytes,
 * length and seed give the same int.
 */
package common.util;

import com.google.android.gms.common.annotation.KeepForSdk;
import androidx.annotation.NonNull;

@KeepForSdk
public class Murmur3Hash {

  /**
   * offset and len select data[offset] to data[offset + len - 1]. The caller must keep that range
   * inside the array, or an index exception is thrown.
   */
  @KeepForSdk
  public static int murmurHash3(@NonNull byte[] data, int offset, int len, int seed) {
    int h1 = seed;

    // body
    int step = (len & ~3) + offset; // Round down to nearest multiple of 4, plus init offset
    for (int i = offset; i < step; i += 4) {
      // little-endian read of 4 bytes
      int k1 =
          (data[i] & 0xff)
              | (data[i + 1] & 0xff) << 8
              | (data[i + 2] & 0xff) << 16
              | data[i + 3] << 24;

      // The top byte needs no & 0xff because shifting left by 24 discards its sign-extended bits.
      // The multiply, rotate, multiply sequence then scrambles the block before it is xored into
      // h1.
      k1 *= 0xcc9e2d51;
      k1 = ((k1 << 15) | (k1 >>> 17)); // ROTL32(k1,15);
      k1 *= 0x1b873593;

      h1 ^= k1;
      h1 = ((h1 << 13) | (h1 >>> 19)); // ROTL32(h1,13);
      h1 = h1 * 5 + 0xe6546b64;
    }

    // tail
    int k1 = 0;
    // len & 3 counts the leftover bytes. The cases fall through, so 3 gathers three bytes, 2 two
    // and 1 one, and only case 1 mixes k1 into h1, which every nonzero count reaches.
    switch (len & 0x03) {
      case 0:
        break;
      case 3:
        k1 |= (data[step + 2] & 0xff) << 16;
        // fall through
      case 2:
        k1 |= (data[step + 1] & 0xff) << 8;
        // fall through
      case 1:
        k1 |= (data[step] & 0xff);
        k1 *= 0xcc9e2d51;
        k1 = ((k1 << 15) | (k1 >>> 17)); // ROTL32(k1,15); // inlined
        k1 *= 0x1b873593;
        h1 ^= k1;
    }

    // finalization
    h1 ^= len;
    // Xoring in len first makes inputs of different lengths hash apart, for example ones that
    // differ only by trailing zero bytes. The shift and multiply chain then spreads the input bits
    // across the result.
    h1 = h1 ^ (h1 >>> 16);
    h1 *= 0x85ebca6b;
    h1 = h1 ^ (h1 >>> 13);
    h1 *= 0xc2b2ae35;
    h1 = h1 ^ (h1 >>> 16);

    return h1;
  }
}
