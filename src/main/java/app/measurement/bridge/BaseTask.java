/*
 * Runs one service call as a Runnable. run checks the impl's initFailed flag, then calls the
 * subclass's execute. If initialization failed, or execute throws, it calls fail() so the subclass
 * can answer whoever waits, logging the exception first in the second case.
 */
package app.measurement.bridge;

import android.os.RemoteException;
import android.os.SystemClock;

/**
 * One call on the measurement service, run on AppMeasurementImpl's executor. callback holds the
 * wall-clock time at which the call was made, elapsedRealtime the clock since boot.
 */
public abstract class BaseTask implements Runnable {
    public final long callback;
    public final long elapsedRealtime;
    private final AppMeasurementImpl impl;
    private final boolean reportErrors;

    public BaseTask(AppMeasurementImpl impl, boolean reportErrors) {
        this.impl = impl;
        this.reportErrors = reportErrors;
        // Both times are taken in the constructor, so they mark when the task was created, not
        // when the executor gets round to running it.
        this.callback = System.currentTimeMillis();
        this.elapsedRealtime = SystemClock.elapsedRealtime();
    }

    public abstract void execute() throws RemoteException;

    /** Answers a waiting caller when the call cannot be made. */
    public void fail() {
    }

    /**
     * Final so that no subclass can skip the initFailed check or the error path.
     */
    @Override
    public final void run() {
        if (impl.initFailed) {
            fail();
            return;
        }
        try {
            execute();
        } catch (Exception e) {
            AppMeasurementImpl.logException(impl, e, false, reportErrors);
            fail();
        }
    }
}
