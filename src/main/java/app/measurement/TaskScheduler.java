/*
 * Runs measurement work on one lazily started worker thread fed by a priority queue, and network
 * work on a second thread fed by a FIFO queue. enqueue and postNetworkTask add work under the
 * shared lock and then either start the thread or wake the one that exists. The static accessors
 * expose the lock and the thread fields outside the class. submit and submitImmediate run a task
 * inline when already on the worker, so a worker task waiting on its own result cannot deadlock.
 * flush blocks a caller until a marker task queued behind earlier work completes.
 */
package app.measurement;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.Semaphore;

/**
 * The hub's two threads: the worker, which runs all measurement work in order, and the network
 * thread. Each is a SchedulerThread started on demand, which ends when its queue stays empty.
 */
public final class TaskScheduler extends NetworkConfigurator implements Executor {
    /**
     * Taken around each add and the check-and-start of a thread, so two callers cannot both see no
     * thread and start two.
     */
    public final Object lock = new Object();
    /** One permit for each of the two threads. */
    public final Semaphore semaphore = new Semaphore(2);
    /**
     * Worker tasks follow SchedulerTask's own ordering, which lets an immediate task go ahead of
     * earlier ones; network tasks keep arrival order.
     */
    public final PriorityBlockingQueue<SchedulerTask> queue = new PriorityBlockingQueue<>();
    public final BlockingQueue<SchedulerTask> networkQueue = new LinkedBlockingQueue<>();
    public final Thread.UncaughtExceptionHandler workerHandler = new ServiceUncaughtHandler(this, "Thread death: Uncaught exception on worker thread");
    public final Thread.UncaughtExceptionHandler networkHandler = new ServiceUncaughtHandler(this, "Thread death: Uncaught exception on network thread");
    public SchedulerThread worker;
    public SchedulerThread networkWorker;
    /**
     * Set by a thread that found its queue empty and cleared by each worker enqueue. It is
     * volatile so it can be read without the lock.
     */
    public volatile boolean idle;

    public TaskScheduler(AppContext appContext) {
        super(appContext);
    }

    public static Object getLock(TaskScheduler scheduler) {
        return scheduler.lock;
    }

    public static Semaphore getSemaphore(TaskScheduler scheduler) {
        return scheduler.semaphore;
    }

    public static SchedulerThread getWorker(TaskScheduler scheduler) {
        return scheduler.worker;
    }

    public static void setWorker(TaskScheduler scheduler, SchedulerThread thread) {
        scheduler.worker = thread;
    }

    public static SchedulerThread getNetworkWorker(TaskScheduler scheduler) {
        return scheduler.networkWorker;
    }

    public static void setNetworkWorker(TaskScheduler scheduler, SchedulerThread thread) {
        scheduler.networkWorker = thread;
    }

    /** Called by a thread that found its queue empty and is about to wait. */
    public static void markIdle(TaskScheduler scheduler) {
        scheduler.idle = true;
    }

    public final boolean isOnWorkerThread() {
        // Compared with the current worker field, so this is false on the network thread or any
        // other thread.
        return Thread.currentThread() == worker;
    }

    @Override
    public final void checkOnWorkerThread() {
        if (!isOnWorkerThread()) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }

    public final void post(Runnable runnable) {
        // The task is not immediate, and its failures carry the worker-thread message.
        enqueue(new SchedulerTask(this, runnable, false, "Task exception on worker thread"));
    }

    /** As an Executor: the work runs on the worker thread, after the work queued before it. */
    @Override
    public final void execute(Runnable runnable) {
        post(runnable);
    }

    public final Future submit(Callable callable) {
        SchedulerTask task = new SchedulerTask(this, callable, false, "Task exception on worker thread");
        if (isOnWorkerThread()) {
            // Queued behind the caller, it could never run while the caller waits: run it now.
            task.run();
        } else {
            enqueue(task);
        }
        return task;
    }

    /** Runs the work before the other queued work. */
    public final Future submitImmediate(Callable callable) {
        SchedulerTask task = new SchedulerTask(this, callable, true, "Task exception on worker thread");
        if (isOnWorkerThread()) {
            // The same inline rule as submit applies: priority would not help a worker caller that
            // blocks on the result.
            task.run();
        } else {
            enqueue(task);
        }
        return task;
    }

    public final void postImmediate(Runnable runnable) {
        // Wraps the Runnable as a Callable returning null, so it takes the immediate path and
        // nobody waits on it.
        submitImmediate(() -> {
            runnable.run();
            return null;
        });
    }

    public final void postNetworkTask(Runnable runnable) {
        SchedulerTask task = new SchedulerTask(this, runnable, false, "Task exception on network thread");
        synchronized (lock) {
            networkQueue.add(task);
            if (networkWorker == null) {
                networkWorker = new SchedulerThread(this, "Measurement Network", networkQueue);
                networkWorker.setUncaughtExceptionHandler(networkHandler);
                networkWorker.start();
            } else {
                // An existing thread is only woken; the task is already in its queue, which is why
                // the add comes first.
                networkWorker.wakeUp();
            }
        }
    }

    /** Waits until the work queued on the worker so far has run; on the worker itself there is nothing to wait for. */
    @Override
    public final void flush() {
        if (isOnWorkerThread()) {
            return;
        }
        // An empty task; its completion signals that the worker got past the work ahead of it.
        SchedulerTask marker = new SchedulerTask(this, () -> { }, false, "Task exception on worker thread");
        enqueue(marker);
        try {
            marker.get();
        } catch (InterruptedException e) {
            // Interruption ends the wait early and sets the interrupt flag again for the caller.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            // A failure of the marker is logged as a warning, not thrown.
            getLogger().warning().log("Flush failed", e);
        }
    }

    public final void enqueue(SchedulerTask task) {
        synchronized (lock) {
            // Cleared on every enqueue, so idle holds only while nothing new has been queued.
            idle = false;
            queue.add(task);
            if (worker == null) {
                worker = new SchedulerThread(this, "Measurement Worker", queue);
                worker.setUncaughtExceptionHandler(workerHandler);
                worker.start();
            } else {
                worker.wakeUp();
            }
        }
    }
}
