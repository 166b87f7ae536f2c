/*
 * Argument, state and thread guards that throw when a condition fails and otherwise return
 * normally, some handing back the checked value so a call can sit inline. Failed argument checks
 * throw IllegalArgumentException, failed state and thread checks throw IllegalStateException, and
 * null checks throw NullPointerException. Message overloads turn the message object into text with
 * String.valueOf only on failure, and template overloads run String.format only then.
 */
package app.common.internal;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Objects;

import org.checkerframework.checker.nullness.qual.EnsuresNonNull;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.gms.common.annotation.KeepForSdk;
import app.measurement.ThreadUtils;

@KeepForSdk
public final class Preconditions {

    /**
     * The constructor throws, so the class is used only through its static methods.
     */
    public Preconditions() {
        throw new AssertionError("Uninstantiable");
    }

    @KeepForSdk
    public static void checkNotMainThread() {
        // Delegates to the String overload with a fixed message.
        checkNotMainThread("Must not be called on the main application thread");
    }

    @KeepForSdk
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    @KeepForSdk
    public static void checkArgument(boolean expression, @NonNull Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    @KeepForSdk
    public static void checkArgument(boolean expression, @NonNull String errorMessageTemplate, @NonNull Object... errorMessageArgs) {
        if (!expression) {
            // The message is built only when the check fails, so the passing path never formats.
            throw new IllegalArgumentException(String.format(errorMessageTemplate, errorMessageArgs));
        }
    }

    @KeepForSdk
    public static void checkHandlerThread(@NonNull Handler handler) {
        // The calling thread's looper is compared with the handler's by identity. A thread without
        // a looper gives null here, which fails the check.
        Looper looper = Looper.myLooper();
        if (looper != handler.getLooper()) {
            // For example, a looper-less worker calling with a handler on the main thread gets
            // "Must be called on main thread, but got null current looper."
            String currentName = looper != null ? looper.getThread().getName() : "null current looper";
            String expectedName = handler.getLooper().getThread().getName();
            throw new IllegalStateException("Must be called on " + expectedName + " thread, but got " + currentName + ".");
        }
    }

    @KeepForSdk
    public static void checkMainThread(@NonNull String errorMessage) {
        if (!ThreadUtils.isMainThread()) {
            throw new IllegalStateException(errorMessage);
        }
    }

    @KeepForSdk
    public static void checkHandlerThread(@NonNull Handler handler, @NonNull String errorMessage) {
        // Same identity comparison without looking up thread names; the caller's message is used
        // unchanged.
        if (Looper.myLooper() != handler.getLooper()) {
            throw new IllegalStateException(errorMessage);
        }
    }

    @EnsuresNonNull("#1")
    @KeepForSdk
    @NonNull
    public static String checkNotEmpty(@Nullable String string){
        // TextUtils.isEmpty is true for both null and a zero-length string, so both fail, while a
        // string of only spaces passes and is returned.
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return string;
    }

    @EnsuresNonNull("#1")
    @KeepForSdk
    @NonNull
    public static String checkNotEmpty(@Nullable String string, @NonNull Object errorMessage) {
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
        return string;
    }

    @KeepForSdk
    public static void checkNotMainThread(@NonNull String errorMessage) {
        if (ThreadUtils.isMainThread()) {
            throw new IllegalStateException(errorMessage);
        }
    }

    @EnsuresNonNull("#1")
    @KeepForSdk
    @NonNull
    public static <T> T checkNotNull(@Nullable T reference) {
        // Objects.requireNonNull throws NullPointerException with the message "null reference" and
        // otherwise returns, so the same reference comes back.
        Objects.requireNonNull(reference, "null reference");
        return reference;
    }

    @EnsuresNonNull("#1")
    @KeepForSdk
    @NonNull
    public static <T> T checkNotNull(@NonNull T reference, @NonNull Object errorMessage) {
        // The message object is converted to text only when the reference is null.
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    @KeepForSdk
    public static int checkNotZero(int value, @NonNull Object errorMessage) {
        // Only exactly zero fails; negative values pass and are returned unchanged.
        if (value == 0) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
        return value;
    }

    @KeepForSdk
    public static int checkNotZero(int value) {
        if (value == 0) {
            throw new IllegalArgumentException("Given Integer is zero");
        }
        return value;
    }

    @KeepForSdk
    public static long checkNotZero(long value) {
        // The long overloads mirror the int ones with a 0L comparison; for example,
        // checkNotZero(-5L) returns -5.
        if (value == 0L) {
            throw new IllegalArgumentException("Given Long is zero");
        }
        return value;
    }

    @KeepForSdk
    public static long checkNotZero(long value, @NonNull Object errorMessage) {
        if (value == 0L) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
        return value;
    }

    @KeepForSdk
    public static void checkState(boolean expression, @NonNull Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    @KeepForSdk
    public static void checkState(boolean expression) {
        // Fails with an IllegalStateException that carries no message.
        if (!expression) throw new IllegalStateException();
    }

    @KeepForSdk
    public static void checkState(boolean expression, @NonNull String errorMessageTemplate, @NonNull Object... errorMessageArgs) {
        // Same deferred formatting as the argument template overload, but the failure is reported
        // as an illegal state.
        if (!expression) {
            throw new IllegalStateException(String.format(errorMessageTemplate, errorMessageArgs));
        }
    }

}
