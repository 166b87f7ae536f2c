/*
 * Lets a thread block until a task finishes. Success, failure and cancellation each count the
 * single-count latch down, which releases await or awaitFor, so the listener must be attached to
 * the task before waiting.
 */
package app.tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class BlockingCompletionListener implements TaskListener {
    public final CountDownLatch latch = new CountDownLatch(1);

    public BlockingCompletionListener() {
    }

    @Override
    public final void onCanceled() {
        this.latch.countDown();
    }

    public final void await() throws InterruptedException {
        this.latch.await();
    }

    /**
     * Returns true once any outcome has arrived, or false if the time ran out first.
     */
    public final boolean awaitFor(long d, TimeUnit timeUnit) throws InterruptedException {
        return this.latch.await(d, timeUnit);
    }

    @Override
    public final void onFailure(@NonNull Exception ex) {
        this.latch.countDown();
    }

    @Override
    public final void onSuccess(Object res) {
        this.latch.countDown();
    }

    /**
     * Behaves like the no-arg constructor; Tasks.await selects it by passing null.
     */
    public BlockingCompletionListener(EmptyArg arg) {
    }
}
