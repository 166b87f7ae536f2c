/*
 * Completes a task with the value a Callable returns, or with whatever the Callable throws.
 */
package app.tasks;

import java.util.concurrent.Callable;

/** A helper class for running a callable in a task. */
public final class CallableRunnable implements Runnable {
    public final TaskImpl task;
    public final Callable callable;

    public CallableRunnable(TaskImpl task, Callable callable) {
        this.task = task;
        this.callable = callable;
    }

    @Override
    public final void run() {
        try {
            this.task.setResult(this.callable.call());
        } catch (Exception e) {
            this.task.setException(e);
        } catch (Throwable throwable) {
            // Non-Exception throwables such as Errors are wrapped because setException accepts
            // only an Exception.
            this.task.setException(new RuntimeException(throwable));
        }
    }
}
