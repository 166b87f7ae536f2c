package app.common.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.util.Log;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * 模块的统一日志处理，有n个实例，就有n个日志TAG
 *
 * <p>Apart from {@link #logWtf}, the log methods only build the message and do not
 * write it to logcat.</p>
 */
@KeepForSdk
public final class TagLogger {

    /**
     * Non-null and at most 23 characters, as enforced by the constructor.
     */
    public final String tag;
    @Nullable
    public final String prefix;


    /**
     * Creates a logging helper for a given tag.
     *
     * @param tag the tag to use for log calls
     */
    @KeepForSdk
    public TagLogger(@NonNull String tag) {
        this(tag, null /* prefix */);
    }

    /**
     * Creates a logging helper with the given tag and prefix.
     *
     * @param tag    the tag to use for log calls
     * @param prefix a prefix to be added to our log messages
     */
    @KeepForSdk
    public TagLogger(@NonNull String tag, @Nullable String prefix) {
        Preconditions.checkNotNull(tag, "log tag cannot be null");
        // Log.isLoggable rejects tags over 23 characters on older Android releases, so a
        // 24-character tag fails here instead of at log time.
        Preconditions.checkArgument(tag.length() <= 23,
                "tag \"%s\" is longer than the %d character maximum", tag, 23);

        this.tag = tag;
        // An empty prefix is stored as null, so buildMessage takes the same no-prefix path for
        // both.
        if (prefix != null && prefix.length() > 0) {
            this.prefix = prefix;
        } else {
            this.prefix = null;
        }

    }

    /**
     * Used for determining if logcat should display the given log level.
     *
     * @param logLevel the log level to check
     * @return true if the log should be published, false if it should be ignored.
     */
    @KeepForSdk
    public boolean isLoggable(int logLevel) {
        // Uses the instance tag. The tag argument of the log methods never affects this check.
        return android.util.Log.isLoggable(tag, logLevel);
    }

    /**
     * Level checks use the instance tag, not this tag argument.
     */
    @KeepForSdk
    public void logDebug(@NonNull String tag, @NonNull String msg) {
        if (isLoggable(Log.DEBUG)) {
            buildMessage(msg);
        }
    }

    @KeepForSdk
    public void logDebug(@NonNull String tag, @NonNull String msg, @NonNull Throwable tr) {
        if (isLoggable(Log.DEBUG)) {
            buildMessage(msg);
        }

    }

    @KeepForSdk
    public void logError(@NonNull String tag, @NonNull String msg, @NonNull Throwable tr) {
        if (isLoggable(Log.ERROR)) {
            buildMessage(msg);
        }
    }

    @KeepForSdk
    public void logError(@NonNull String tag, @NonNull String msg) {
        if (isLoggable(Log.ERROR)) {
            buildMessage(msg);
        }
    }

    @KeepForSdk
    public void logError(@NonNull String tag, @NonNull String format, @NonNull Object... args) {
        if (isLoggable(Log.ERROR)) {
            buildMessage(format, args);
        }
    }

    @KeepForSdk
    public void logInfo(@NonNull String tag, @NonNull String msg) {
        if (isLoggable(Log.INFO)) {
            buildMessage(msg);
        }
    }

    @KeepForSdk
    public void logVerbose(@NonNull String tag, @NonNull String msg) {
        if (isLoggable(Log.VERBOSE)) {
            buildMessage(msg);
        }
    }

    @KeepForSdk
    public void logWarn(@NonNull String tag, @NonNull String msg) {
        if (isLoggable(Log.WARN)) {
            buildMessage(msg);
        }
    }

    /**
     * Drops the message whatever the log level.
     */
    @KeepForSdk
    public void logDisabled(@NonNull String tag, @NonNull String msg) {
        //do nothing to disable
    }

    @KeepForSdk
    public void logDisabled(@NonNull String tag, @NonNull String msg, @NonNull Throwable tr) {
        //do nothing to disable
    }

    @KeepForSdk
    public void logVerbose(@NonNull String tag, @NonNull String msg, @NonNull Throwable tr) {
        if (isLoggable(Log.VERBOSE)) {
            buildMessage(msg);
        }
    }

    @KeepForSdk
    public void logWarn(@NonNull String tag, @NonNull String msg, @NonNull Throwable tr) {
        if (isLoggable(Log.WARN)) {
            buildMessage(msg);
        }
    }

    @KeepForSdk
    public void logWarn(@NonNull String tag, @NonNull String format, @NonNull Object... args) {
        if (isLoggable(Log.WARN)) {
            buildMessage(format, args);
        }
    }

    /**
     * The prefix is joined with no separator: prefix "Net: " and msg "up" give "Net: up".
     */
    public final String buildMessage(String msg) {
        return this.prefix == null ? msg : this.prefix.concat(msg);
    }


    @KeepForSdk
    public boolean isEnabled() {
        return false;
    }

    @KeepForSdk
    public void logInfo(@NonNull String tag, @NonNull String msg, @NonNull Throwable tr) {
        if (isLoggable(Log.INFO)) {
            buildMessage(msg);
        }
    }

    /**
     * Writes through Log.wtf using the tag argument, while the level check uses the instance tag.
     */
    @KeepForSdk
    public void logWtf(@NonNull String tag, @NonNull String msg, @NonNull Throwable tr) {
        if (isLoggable(Log.ASSERT)) {
            buildMessage(msg);
            android.util.Log.wtf(tag, buildMessage(msg), tr);
        }
    }

    /**
     * Formatting runs before the prefix is added, so a % in the prefix is never interpreted.
     * Prefix "A:" with format "id=%d" and argument 7 gives "A:id=7". A malformed format throws
     * from String.format.
     */
    public final String buildMessage(String format, Object... args) {
        String msg = String.format(format, args);
        return prefix == null ? msg : prefix.concat(msg);
    }
}
