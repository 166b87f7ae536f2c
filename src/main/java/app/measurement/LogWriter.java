/*
 * Formats a message and its arguments into one line for android.util.Log at a fixed level. When
 * the logger's tag isn't loggable at that level, it returns before building any text.
 */
package app.measurement;

import android.util.Log;

/**
 * Writes the messages of one log level under the logger's tag, each argument after the message.
 */
public final class LogWriter {
    public final AppLogger logger;
    public final int level;

    public LogWriter(AppLogger logger, int level) {
        this.logger = logger;
        this.level = level;
    }

    public final void log(String message, Object... args) {
        String tag = logger.getLogTag();
        if (!Log.isLoggable(tag, level)) {
            return;
        }
        StringBuilder text = new StringBuilder(message == null ? "" : message);
        // The first argument follows ": " and later ones follow ", ", so log("Failed", a, b)
        // prints "Failed: a, b". A Throwable argument prints as its stack trace.
        String separator = ": ";
        for (Object arg : args) {
            text.append(separator).append(arg instanceof Throwable ? Log.getStackTraceString((Throwable) arg) : arg);
            separator = ", ";
        }
        Log.println(level, tag, text.toString());
    }
}
