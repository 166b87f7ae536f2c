package app.measurement;

import com.google.android.gms.measurement.internal.zzau;

/**
 * How the hub's log shows event and user property names and events.
 */
public final class Formatter {
    public final String format(String name) {
        return name;
    }

    public final String formatEvent(zzau event) {
        return event == null ? null : "origin=" + event.OooOo0O + ",name=" + format(event.OooOo00) + ",params=" + event.OooOo0;
    }
}
