/*
 * Worker thread for a TaskScheduler. run first takes a permit from the scheduler's semaphore, then
 * drains the shared queue, running each task at background priority unless the task asks to keep
 * the thread's priority. When the queue is empty, it marks the scheduler idle, waits up to 30
 * seconds, and exits if nothing has arrived. quit runs under the scheduler's lock: it gives the
 * permit back and clears whichever scheduler slot, worker or network worker, points at this
 * thread.
 */
package app.measurement;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

import androidx.annotation.GuardedBy;
import app.common.internal.Preconditions;

/**
 * This thread executes the scheduler tasks posted by {@link TaskScheduler}.
 */
public final class SchedulerThread extends Thread {
    public final TaskScheduler service;
    public final BlockingQueue queue;
    public final Object lock;
    /**
     * Set only inside quit, under the scheduler lock. Because it is set, a second quit returns at
     * once, for example when the cleanup branch quits and the finally block then quits again.
     */
    @GuardedBy("threadLifeCycleLock")
    public boolean finished;

    public SchedulerThread(TaskScheduler service, String name, BlockingQueue queue) {
        super();

        this.finished = false;
        this.service = service;
        Preconditions.checkNotNull(name);
        Preconditions.checkNotNull(queue);
        this.lock = new Object();
        this.queue = queue;
        setName(name);
    }

    public final void wakeUp() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public final void quit() {
        synchronized (TaskScheduler.getLock(service)) {
            if (finished) {
                return;
            }

            // Returns the permit that run acquired, so another scheduler thread can start.
            TaskScheduler.getSemaphore(service).release();
            TaskScheduler.getLock(service).notifyAll();

            if (this == TaskScheduler.getWorker(service)) {
                TaskScheduler.setWorker(service, null);
            } else if (this == TaskScheduler.getNetworkWorker(service)) {
                TaskScheduler.setNetworkWorker(service, null);
            } else {
                // Reached when the scheduler has already pointed both slots at other threads; the
                // thread still counts as finished.
                service.host.getLogger().error().log("Current scheduler thread is neither worker nor network");
            }

            finished = true;
        }
    }

    public final void logInterrupted(InterruptedException interrupted) {
        service.host.getLogger().warning().log(String.valueOf(getName()).concat(" was interrupted"), interrupted);
    }

    @Override
    public final void run() {
        boolean acquired = false;
        // Keeps retrying until a permit is held, logging each interruption, so no task runs
        // without a permit.
        while (!acquired) {
            try {
                TaskScheduler.getSemaphore(this.service).acquire();
                acquired = true;
            } catch (InterruptedException e) {
                logInterrupted(e);
            }
        }

        try {
            int priority = Process.getThreadPriority(Process.myTid());
            while (true) {
                SchedulerTask task = (SchedulerTask) queue.poll();
                if (task != null) {
                    // Uses the priority captured at start for keepPriority tasks; otherwise the
                    // thread drops to background priority before each task.
                    Process.setThreadPriority(task.keepPriority ? priority : Process.THREAD_PRIORITY_BACKGROUND);
                    task.run();
                } else {
                    synchronized (lock) {
                        // This check and wakeUp's notifyAll use the same lock, so wakeUp cannot
                        // notify between the check and the wait. Together they keep an already
                        // queued task from sitting through the whole 30-second wait.
                        if (queue.peek() == null) {
                            TaskScheduler.markIdle(service);
                            try {
                                lock.wait(30000);
                            } catch (InterruptedException e2) {
                                logInterrupted(e2);
                            }
                        }
                    }
                    // Rechecks under the scheduler lock, which quit also uses. A task that arrived
                    // during the wait restarts the loop. Otherwise the thread exits, and both
                    // return paths still run quit in the finally block.
                    synchronized (TaskScheduler.getLock(service)) {
                        if (queue.peek() != null) {
                            continue;
                        } else if (service.host.getConfig().getBooleanFlag(null, FlagDefinitions.SCHEDULER_TASK_THREAD_CLEANUP_ON_EXIT)) {
                            quit();
                            return;
                        } else {
                            return;
                        }
                    }
                }
            }
        } finally {
            quit();
        }
    }
}
