/*
 * Carries the resume time to the worker thread, where run hands it to onScreenResumed, which
 * requires that thread.
 */
package app.measurement;

/**
 * The app came to the foreground at the elapsed-realtime time: on the worker thread.
 */
public final class ScreenTimerRunnable implements Runnable {
    public final ScreenEventProcessor processor;
    public final long time;

    public ScreenTimerRunnable(ScreenEventProcessor processor, long time) {
        this.processor = processor;
        this.time = time;
    }

    @Override
    public final void run() {
        processor.onScreenResumed(time);
    }
}
