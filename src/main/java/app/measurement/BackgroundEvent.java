/*
 * An immutable value: the target, the timestamp and the sessionTime are fixed at construction, and
 * nothing here checks their order or range.
 */
package app.measurement;

/** The app's move to the background: who handles it, and when (wall clock and elapsed realtime). */
public final class BackgroundEvent {
    public final BackgroundEventTarget target;
    public final long timestamp;
    public final long sessionTime;

    public BackgroundEvent(BackgroundEventTarget target, long timestamp, long sessionTime) {
        this.target = target;
        this.timestamp = timestamp;
        this.sessionTime = sessionTime;
    }
}
