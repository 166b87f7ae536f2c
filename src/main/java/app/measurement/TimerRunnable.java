/*
 * The callback posted by DelayedTimer. It moves its own execution off the main thread and then
 * decides, from the timer's scheduled state, whether to call fire.
 */
package app.measurement;

/**
 * Event handler for DelayedTimer
 */
public final class TimerRunnable implements Runnable {
    public final DelayedTimer timer;
    public final ServiceHost dispatcher;

    public TimerRunnable(DelayedTimer timer, ServiceHost dispatcher) {
        this.timer = timer;
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        dispatcher.getClock();
        // When the main-looper Handler delivers it, the runnable re-posts itself to the backend,
        // so fire runs only off the main thread.
        if (ThreadUtils.isMainThread()) {
            dispatcher.getBackend().post(this);
            return;
        }
        // The state is read before being cleared, so a cancel that zeroed scheduledTime first
        // suppresses fire. Clearing before fire also means a schedule call made inside fire is not
        // undone.
        boolean scheduled = timer.isScheduled();
        DelayedTimer.resetScheduledTime(timer, 0);
        if (scheduled) {
            timer.fire();
        }
    }
}
