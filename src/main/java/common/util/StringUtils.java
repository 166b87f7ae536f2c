/*
 * Null and blank checks for strings, plus a shared regex for ${...} placeholders.
 */
package common.util;

import androidx.annotation.VisibleForTesting;

import android.text.TextUtils;

import java.util.regex.Pattern;

import org.checkerframework.checker.nullness.qual.EnsuresNonNullIf;

import com.google.android.gms.common.annotation.KeepForSdk;
import androidx.annotation.Nullable;

@VisibleForTesting
@KeepForSdk
public class StringUtils {
    @Nullable
    @KeepForSdk
    public static String nullIfEmpty(@Nullable String string) {
        // TextUtils.isEmpty is true only for null or length 0, so " " is returned unchanged.
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        return string;
    }

    /*
     * True for null, empty or whitespace-only strings.
     */
    @EnsuresNonNullIf(expression = "#1", result = false)
    @KeepForSdk
    public static boolean isNullOrBlank(@Nullable String string) {
        // trim removes characters up to U+0020, so "\t " counts as blank. The annotation tells the
        // nullness checker that a false result means the argument is non-null.
        return string == null || string.trim().isEmpty();
    }

  /**
   * The lazy .*? stops at the first }, so "${a}-${b}" yields group 1 values "a" and then "b"
   * rather than one match spanning both.
   */
  public static final Pattern placeholderPattern = Pattern.compile("\\$\\{(.*?)\\}");
}
