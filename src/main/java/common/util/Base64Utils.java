package common.util;

import android.util.Base64;

import app.annotations.ElementMarker;
import androidx.annotation.NonNull;

/**
 * Every method returns null for null input despite the annotations.
 */
@ElementMarker
public final class Base64Utils {
    @NonNull
    @ElementMarker
    public static byte[] decodeDefault(@NonNull String encodedValue) {
        return encodedValue == null ? null : Base64.decode(encodedValue, 0);
    }

    @NonNull
    @ElementMarker
    public static byte[] decodeNoWrap(@NonNull String encodedValue) {
        // Flag 10 is URL_SAFE | NO_WRAP, so '-' and '_' stand in for '+' and '/'.
        return encodedValue == null ? null : Base64.decode(encodedValue, 10);
    }

    @NonNull
    @ElementMarker
    public static byte[] decodeUrlSafeNoPadding(@NonNull String encodedValue) {
        // Flag 11 adds NO_PADDING, so no trailing '=' is written or required.
        return encodedValue == null ? null : Base64.decode(encodedValue, 11);
    }

    @NonNull
    @ElementMarker
    public static String encodeDefault(@NonNull byte[] inputValue) {
        return inputValue == null ? null : Base64.encodeToString(inputValue, 0);
    }

    @NonNull
    @ElementMarker
    public static String encodeUrlSafeNoPadding(@NonNull byte[] inputValue) {
        return inputValue == null ? null : Base64.encodeToString(inputValue, 11);
    }

    @NonNull
    @ElementMarker
    public static String encodeNoWrap(@NonNull byte[] inputValue) {
        return inputValue == null ? null : Base64.encodeToString(inputValue, 10);
    }
}
