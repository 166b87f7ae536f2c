/*
 * Orders tasks by the immediate flag first and then by a global sequence number taken at
 * construction, so anything that sorts them with compareTo keeps FIFO order within each kind.
 */
package app.measurement;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One piece of work queued on a scheduler thread. Immediate tasks run before the others; tasks of
 * the same kind run in the order they were queued. A failure is logged under the task's name.
 */
public final class SchedulerTask extends FutureTask implements Comparable<SchedulerTask> {
    /**
     * Starting at Long.MIN_VALUE lets the counter run through the whole long range before
     * wrapping, and getAndIncrement gives tasks built on different threads distinct numbers.
     */
    public static final AtomicLong sequence = new AtomicLong(Long.MIN_VALUE);

    public final TaskScheduler host;
    public final long order;
    public final boolean immediate;
    public final boolean keepPriority;
    public final String name;

    public SchedulerTask(TaskScheduler host, Callable callable, boolean immediate, String name) {
        super(callable);
        this.host = host;
        this.order = sequence.getAndIncrement();
        this.immediate = immediate;
        // A Callable task is immediate and keeps priority together; a Runnable task is never
        // immediate, and its keepPriority comes from the caller.
        this.keepPriority = immediate;
        this.name = name;
    }

    public SchedulerTask(TaskScheduler host, Runnable runnable, boolean keepPriority, String name) {
        super(runnable, null);
        this.host = host;
        this.order = sequence.getAndIncrement();
        this.immediate = false;
        this.keepPriority = keepPriority;
        this.name = name;
    }

    @Override
    protected final void setException(Throwable error) {
        host.getLogger().error().log(name, error);
        super.setException(error);
    }

    @Override
    public final int compareTo(SchedulerTask other) {
        if (immediate != other.immediate) {
            // For example, an immediate task with order 9 sorts before a non-immediate one with
            // order 5.
            return immediate ? -1 : 1;
        }
        return Long.compare(order, other.order);
    }
}
