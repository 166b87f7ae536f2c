/*
 * Answers Android platform-level questions from Build.VERSION. Most methods compare SDK_INT with a
 * fixed level. isAtLeastS and isAtLeastT also accept preview builds by the first letter of their
 * codename, and three methods return true with no check. isAtLeastT calls isAtLeastS, which calls
 * isAtLeastR.
 */
package common.util;

import android.os.Build;

import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.annotation.KeepForSdk;

@VisibleForTesting
@KeepForSdk
public final class VersionChecks {

    @KeepForSdk
    public static boolean isAtLeastS() {
        // Below level 31, a preview counts when SDK_INT is at least 30 and CODENAME is a single
        // letter from S to Z. SDK_INT 30 with codename "S" returns true, while a multi-letter
        // codename such as "REL" fails the length test.
        if (Build.VERSION.SDK_INT >= 31) {
            return true;
        }
        return isAtLeastR() && Build.VERSION.CODENAME.length() == 1 && Build.VERSION.CODENAME.charAt(0) >= 'S' && Build.VERSION.CODENAME.charAt(0) <= 'Z';
    }

    /**
     * At SDK_INT 31 or 32, isAtLeastS is true by level alone, so the codename decides: "REL"
     * starts with R, below T, and the result is false. Only the first letter is compared here.
     */
    @KeepForSdk
    public static boolean isAtLeastT() {
        // Level 33 is the T release; below it, a codename's first letter from T to Z also counts.
        return Build.VERSION.SDK_INT >= 33 || isAtLeastS() && Build.VERSION.CODENAME.charAt(0) >= 'T' && Build.VERSION.CODENAME.charAt(0) <= 'Z';
    }

    @KeepForSdk
    public static boolean isAtLeastKitKatWatch() {
        return Build.VERSION.SDK_INT >= 20;
    }

    /**
     * Returns true with no platform check, as do the next two methods.
     */
    @KeepForSdk
    public static boolean isAlwaysEnabled() {
        return true;
    }

    @KeepForSdk
    public static boolean isAlwaysAvailable() {
        return true;
    }

    @KeepForSdk
    public static boolean isAlwaysSupported() {
        return true;
    }

    /**
     * This check and each one after it return true when SDK_INT is at least the given level. For
     * example, SDK_INT 16 passes the checks for 15 and 16 but fails 17.
     */
    @KeepForSdk
    public static boolean isAtLeastIceCreamSandwichMr1() {
        return Build.VERSION.SDK_INT >= 15;
    }

    @KeepForSdk
    public static boolean isAtLeastJellyBeanMr1() {
        return Build.VERSION.SDK_INT >= 17;
    }

    @KeepForSdk
    public static boolean isAtLeastJellyBean() {
        return Build.VERSION.SDK_INT >= 16;
    }

    @KeepForSdk
    public static boolean isAtLeastJellyBeanMr2() {
        return Build.VERSION.SDK_INT >= 18;
    }

    @KeepForSdk
    public static boolean isAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= 19;
    }

    @KeepForSdk
    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= 21;
    }

    @KeepForSdk
    public static boolean isAtLeastLollipopMr1() {
        return Build.VERSION.SDK_INT >= 22;
    }

    @KeepForSdk
    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= 23;
    }

    @KeepForSdk
    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= 26;
    }

    @KeepForSdk
    public static boolean isAtLeastNougat() {
        return Build.VERSION.SDK_INT >= 24;
    }

    @KeepForSdk
    public static boolean isAtLeastPie() {
        return Build.VERSION.SDK_INT >= 28;
    }

    @KeepForSdk
    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= 29;
    }

    @KeepForSdk
    public static boolean isAtLeastR() {
        return Build.VERSION.SDK_INT >= 30;
    }
}
