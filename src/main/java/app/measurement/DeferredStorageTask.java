/*
 * Captures an owner, a name and a timestamp so the static ScreenEventProcessor.process call can
 * run later, on whatever thread executes this Runnable.
 */
package app.measurement;

/**
 * Defers a call to {@link ScreenEventProcessor#process} with the captured arguments.
 */
public final class DeferredStorageTask implements Runnable {

    public final ScreenEventProcessor owner;
    public final String name;

    public final long timestamp;

    public DeferredStorageTask(ScreenEventProcessor owner, String pref, long value) {
        this.owner = owner;
        this.name = pref;
        this.timestamp = value;
    }

    @Override
    public final void run() {
        ScreenEventProcessor.process(this.owner, this.name, this.timestamp);
    }
}
