/*
 * Combines the outcomes of a fixed number of tasks into one Void TaskImpl. Each callback counts
 * its outcome under a lock and then checks whether the total reached count. Failure ranks above
 * cancellation, which ranks above success. The combined exception carries the failure count and
 * the most recent failure's exception as its cause.
 */
package app.tasks;

import com.google.android.gms.tasks.*;

import java.util.concurrent.ExecutionException;

/** Completes a task once n tasks have ended: failed if any failed, else canceled if any was, else with null. */
public final class CountDownListener implements TaskListener<Object> {
    private final Object lock = new Object();
    private final int count;
    private final TaskImpl<Void> task;
    /**
     * These counters are only touched under the lock, so concurrent callbacks are counted exactly
     * once each.
     */
    private int successes;
    private int failures;
    private int cancellations;
    /**
     * Overwritten on each failure, so only the last one is kept as the cause.
     */
    private Exception lastException;

    public CountDownListener(int count, TaskImpl<Void> task) {
        this.count = count;
        this.task = task;
    }

    @Override
    public void onSuccess(Object result) {
        synchronized (lock) {
            successes++;
            finishIfDone();
        }
    }

    @Override
    public void onFailure(Exception e) {
        synchronized (lock) {
            failures++;
            lastException = e;
            finishIfDone();
        }
    }

    @Override
    public void onCanceled() {
        synchronized (lock) {
            cancellations++;
            finishIfDone();
        }
    }

    private void finishIfDone() {
        // Only fires when the total equals count exactly. With count 0 it never fires, because the
        // first callback already makes the total 1. Callbacks beyond count pass it by and complete
        // nothing again.
        if (successes + failures + cancellations != count) {
            return;
        }
        if (failures > 0) {
            // Example: count 3 with one success, one failure and one cancellation gives "1 out of
            // 3 underlying tasks failed", and the cancellation is ignored.
            task.setException(new ExecutionException(failures + " out of " + count + " underlying tasks failed", lastException));
        } else if (cancellations > 0) {
            task.trySetCanceled();
        } else {
            task.setResult(null);
        }
    }
}
