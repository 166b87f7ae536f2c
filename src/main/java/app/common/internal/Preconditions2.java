/*
 * Static argument and state checks. Null and non-null violations throw IllegalArgumentException;
 * thread and boolean-state violations throw IllegalStateException. The class cannot be
 * instantiated.
 */
package app.common.internal;

import android.os.Looper;

import javax.annotation.Nullable;

import org.checkerframework.checker.nullness.qual.EnsuresNonNull;

import androidx.annotation.NonNull;
import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public final class Preconditions2 {
    @KeepForSdk
    public static void checkMainThread(@NonNull String errorMessage) {
        // Compares the calling thread with the main Looper's thread. The exception thrown carries
        // errorMessage unchanged.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            String valueOf = String.valueOf(Thread.currentThread());
            String valueOf2 = String.valueOf(Looper.getMainLooper().getThread());
            new StringBuilder(valueOf.length() + 57 + valueOf2.length()).append("checkMainThread: current thread ").append(valueOf).append(" IS NOT the main thread ").append(valueOf2).append("!");
            throw new IllegalStateException(errorMessage);
        }
    }

    @KeepForSdk
    public static void checkNotMainThread(@NonNull String errorMessage) {
        // The mirror of checkMainThread: it fails when called on the main Looper's thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            String valueOf = String.valueOf(Thread.currentThread());
            String valueOf2 = String.valueOf(Looper.getMainLooper().getThread());
            new StringBuilder(valueOf.length() + 56 + valueOf2.length()).append("checkNotMainThread: current thread ").append(valueOf).append(" IS the main thread ").append(valueOf2).append("!");
            throw new IllegalStateException(errorMessage);
        }
    }

    @KeepForSdk
    @EnsuresNonNull({"#1"})
    public static void checkNotNull(@Nullable Object obj) {
        if (obj == null) {
            throw new IllegalArgumentException("null reference");
        }
    }

    @KeepForSdk
    @EnsuresNonNull({"#1"})
    public static void checkNotNull(@Nullable Object obj, @NonNull Object obj2) {
        if (obj == null) {
            // String.valueOf turns the message object into text, so a null message gives "null".
            throw new IllegalArgumentException(String.valueOf(obj2));
        }
    }

    @KeepForSdk
    public static void checkNull(@NonNull Object obj) {
        // Rejects any non-null argument; null passes.
        if (obj != null) {
            throw new IllegalArgumentException("non-null reference");
        }
    }

    @KeepForSdk
    public static void checkState(boolean expression) {
        // Without a message, the IllegalStateException has no detail message.
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    @KeepForSdk
    public static void checkState(boolean expression, @NonNull Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    public Preconditions2() {
        // Throws on every construction attempt, including through reflection, so only the static
        // methods are usable.
        throw new AssertionError("Uninstantiable");
    }
}
