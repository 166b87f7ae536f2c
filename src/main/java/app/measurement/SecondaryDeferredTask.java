/*
 * Runnable that captures a TimeTracker2 and a time value and, when run, passes both to
 * TimeTracker2.dispatchSecondary.
 */
package app.measurement;

public final class SecondaryDeferredTask implements Runnable {
    public final TimeTracker2 owner;
    public final long time;

    public SecondaryDeferredTask(TimeTracker2 owner, long time) {
        this.owner = owner;
        this.time = time;
    }

    @Override
    public final void run() {
        TimeTracker2.dispatchSecondary(this.owner, this.time);
    }
}
