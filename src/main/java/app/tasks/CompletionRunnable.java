/*
 * Runs a ContinuationTask's continuation on a finished task and settles that continuation's source
 * with the outcome. A canceled input cancels the source and the continuation is never called. A
 * RuntimeExecutionException whose cause is an Exception fails the source with that cause. Any
 * other thrown exception fails the source as it is, and a normal return becomes the source's
 * result.
 */
package app.tasks;

import com.google.android.gms.tasks.*;

public final class CompletionRunnable implements Runnable {
    public final ContinuationTask continuationTask;
    public final Task<?> task;

    public CompletionRunnable(ContinuationTask continuationTask, Task<?> task) {
        this.continuationTask = continuationTask;
        this.task = task;
    }

    @Override
    public final void run() {
        Object result;
        if (this.task.isCanceled()) {
            ContinuationTask.getSource(this.continuationTask).trySetCanceled();
            return;
        }
        try {
            result = ContinuationTask.getContinuation(this.continuationTask).then(this.task);
        } catch (RuntimeExecutionException ex) {
            if (ex.getCause() instanceof Exception) {
                ContinuationTask.getSource(this.continuationTask).setException((Exception) ex.getCause());
                return;
            } else {
                ContinuationTask.getSource(this.continuationTask).setException(ex);
                return;
            }
        } catch (Exception ex) {
            ContinuationTask.getSource(this.continuationTask).setException(ex);
            return;
        }
        ContinuationTask.getSource(this.continuationTask).setResult(result);
    }
}
