package app.measurement.bridge;

import java.util.List;

/**
 * Declares one log call taking an int, a message string, a list of extra values and two boolean
 * switches.
 */
public interface LogSink {
    void log(int i, String str, List<Object> list, boolean z, boolean z2);
}
