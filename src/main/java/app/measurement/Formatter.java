/*
 * Names pass through unchanged. An event becomes one line of origin, name and params, or null when
 * the event itself is null.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.EventParcel;

/**
 * How the hub's log shows event and user property names and events.
 */
public final class Formatter {
    public final String format(String name) {
        return name;
    }

    public final String formatEvent(EventParcel event) {
        return event == null ? null : "origin=" + event.origin + ",name=" + format(event.name) + ",params=" + event.params;
    }
}
