/*
 * Thin wrappers over android.util.Base64 that pass fixed flag values: 0 for the default pair, 10
 * for the no-wrap pair and 11 for the URL-safe no-padding pair.
 */
package common.util;

import android.util.Base64;

import com.google.android.gms.common.annotation.KeepForSdk;
import androidx.annotation.NonNull;

@KeepForSdk
public final class Base64Utils {
    @NonNull
    @KeepForSdk
    public static byte[] decodeDefault(@NonNull String encodedValue) {
        // A null argument returns null without calling Base64. Each encoder's output is meant for
        // the decoder that uses the same flag value.
        return encodedValue == null ? null : Base64.decode(encodedValue, 0);
    }

    @NonNull
    @KeepForSdk
    public static byte[] decodeNoWrap(@NonNull String encodedValue) {
        return encodedValue == null ? null : Base64.decode(encodedValue, 10);
    }

    @NonNull
    @KeepForSdk
    public static byte[] decodeUrlSafeNoPadding(@NonNull String encodedValue) {
        return encodedValue == null ? null : Base64.decode(encodedValue, 11);
    }

    @NonNull
    @KeepForSdk
    public static String encodeDefault(@NonNull byte[] inputValue) {
        return inputValue == null ? null : Base64.encodeToString(inputValue, 0);
    }

    @NonNull
    @KeepForSdk
    public static String encodeUrlSafeNoPadding(@NonNull byte[] inputValue) {
        return inputValue == null ? null : Base64.encodeToString(inputValue, 11);
    }

    @NonNull
    @KeepForSdk
    public static String encodeNoWrap(@NonNull byte[] inputValue) {
        return inputValue == null ? null : Base64.encodeToString(inputValue, 10);
    }
}
