/*
 * One-shot delayed timer. schedule posts this timer's TimerRunnable to a shared Handler on the
 * main looper. scheduledTime marks a pending run, and zero means none is pending. Subclasses
 * supply fire, which TimerRunnable calls only if the timer was still scheduled when it ran.
 */
package app.measurement;

import android.os.Handler;

import app.common.internal.Preconditions;
import app.measurement.bridge.MainThreadHandler;

public abstract class DelayedTimer {
    /**
     * Shared by all timers and created lazily in getHandler under double-checked locking; volatile
     * makes the published instance visible to other threads.
     */
    public static volatile Handler handler;
    public final ServiceHost dispatcher;
    public final Runnable task;
    public volatile long scheduledTime;


    public DelayedTimer(ServiceHost dispatcher) {
        Preconditions.checkNotNull(dispatcher);
        this.dispatcher = dispatcher;
        this.task = new TimerRunnable(this, dispatcher);
    }

    public final boolean isScheduled() {
        return scheduledTime != 0;
    }

    public abstract void fire();

    public final void cancel() {
        scheduledTime = 0;
        getHandler().removeCallbacks(task);
    }

    /**
     * Any earlier post is cancelled first, and a negative time leaves the timer cancelled.
     * scheduledTime records when the task was posted, not when it will run.
     */
    public final void schedule(long time) {
        cancel();
        if (time >= 0) {
            scheduledTime = dispatcher.getClock().now();
            if (!getHandler().postDelayed(task, time)) {
                dispatcher.getLogger().warning().log("Failed to schedule delayed post. time", time);
            }
        }
    }

    public final Handler getHandler() {
        if (handler != null) {
            return handler;
        }
        synchronized (DelayedTimer.class) {
            if (handler == null) {
                // The Handler is bound to the main looper of the dispatcher's context.
                handler = new MainThreadHandler(dispatcher.getContext().getMainLooper());
            }
            return handler;
        }
    }

    public static void resetScheduledTime(DelayedTimer timer, long revert) {
        timer.scheduledTime = 0L;
    }
}
