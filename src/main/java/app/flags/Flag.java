package app.flags;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import android.os.Binder;
import android.os.StrictMode;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * A flag representing a single configuration variable.
 *
 * @param <T> the type of the flag's returned value
 */
@KeepForSdk
public abstract class Flag<T> {
    /**
     * Class-wide monitor shared by every flag, not a per-flag lock.
     */
    public static final Object LOCK = new Object();

    /**
     * The name of this flag.
     */
    @NonNull
    public final String flagName;

    /**
     * The default value of this flag.
     */
    @NonNull
    public final T defaultValue;

    /**
     * A cached value of the loaded flag.
     */
    @Nullable
    public T cachedValue = null;

    /**
     * Neither argument is checked here; the define overloads pass them through unchanged.
     */
    public Flag(@NonNull String name, @NonNull T def) {
        this.flagName = name;
        this.defaultValue = def;
    }

    /**
     * Determines whether flags are disabled.
     *
     * @return always {@code false}
     */
    @KeepForSdk
    public static boolean isDisabled() {
        synchronized (LOCK) {
            return false;
        }
    }

    /**
     * Defines a boolean flag.
     *
     * @param name         the name of the flag
     * @param defaultValue the default value
     * @return a new {@link Flag} instance
     */
    @NonNull
    @KeepForSdk
    public static Flag<Boolean> define(@NonNull final String name, final boolean defaultValue) {
        return new BooleanFlag(name, defaultValue);
    }

    @NonNull
    @KeepForSdk
    public static Flag<String> define(@NonNull final String name, @NonNull final String defaultValue) {
        return new StringFlag(name, defaultValue);
    }

    @NonNull
    @KeepForSdk
    public static Flag<Long> define(@NonNull final String name, @NonNull final Long defaultValue) {
        return new LongFlag(name, defaultValue);
    }

    @NonNull
    @KeepForSdk
    public static Flag<Integer> define(@NonNull final String name, @NonNull final Integer defaultValue) {
        return new IntegerFlag(name, defaultValue);
    }

    @NonNull
    @KeepForSdk
    public static Flag<Float> define(@NonNull final String name, @NonNull final Float defaultValue) {
        return new FloatFlag(name, defaultValue);
    }

    @NonNull
    public abstract T loadValue(@NonNull String name);

    /**
     * Gets the value of this feature flag.
     *
     * @return the value of this feature flag.
     */
    @KeepForSdk
    @NonNull
    public final T getValue() {
        // Within this class the cache is written only by setCachedValue and resetCachedValue.
        // getValue never stores what it loads, so every uncached call loads again.
        if (null != cachedValue) {
            return cachedValue;
        }
        // Disk reads are allowed for the load. The outer finally restores the caller's policy even
        // when both loads throw.
        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
        synchronized (LOCK) {
        }
        synchronized (LOCK) {
        }
        try {
            return loadValue(flagName);
        } catch (final SecurityException e) {
            // On a SecurityException the load is retried once under this process's own identity
            // rather than the binder caller's. A second failure propagates, and the identity is
            // restored either way.
            final long identity = Binder.clearCallingIdentity();
            try {
                return loadValue(flagName);
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
        } finally {
            StrictMode.setThreadPolicy(oldPolicy);
        }
    }

    /**
     * Gets the value of this feature flag.
     *
     * @return the value of this feature flag.
     * @deprecated use {@link #getValue()}.
     */
    @Deprecated
    @NonNull
    @KeepForSdk
    public final T getLegacyValue() {
        return getValue();
    }

    /**
     * 设置flag的值
     */
    @VisibleForTesting
    @KeepForSdk
    public void setCachedValue(@NonNull T value) {
        // Takes precedence over loading until resetCachedValue sets it back to null.
        this.cachedValue = value;
        synchronized (LOCK) {
            synchronized (LOCK) {
            }
        }
    }

    /**
     * 重置flag
     */
    @VisibleForTesting
    @KeepForSdk
    public void resetCachedValue() {
        this.cachedValue = null;
    }
}
