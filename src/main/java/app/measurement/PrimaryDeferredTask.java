/*
 * Runnable that captures a TimeTracker2 and a time value and, when run, passes both to
 * TimeTracker2.dispatchPrimary.
 */
package app.measurement;

public final class PrimaryDeferredTask implements Runnable {
    public final TimeTracker2 owner;
    public final long time;

    public PrimaryDeferredTask(TimeTracker2 owner, long time) {
        this.owner = owner;
        this.time = time;
    }

    @Override
    public final void run() {
        TimeTracker2.dispatchPrimary(this.owner, this.time);
    }
}
