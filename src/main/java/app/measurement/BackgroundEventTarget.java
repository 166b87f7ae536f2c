/*
 * Holds only a final reference to its ScreenEventProcessor owner, set once at construction.
 */
package app.measurement;

/** The foreground and background follower that a background event goes to. */
public final class BackgroundEventTarget {
    public final ScreenEventProcessor owner;

    public BackgroundEventTarget(ScreenEventProcessor owner) {
        this.owner = owner;
    }
}
