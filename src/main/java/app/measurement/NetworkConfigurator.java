/*
 * Gives components one place to reach the shared hub: every accessor and both thread helpers
 * forward to the AppContext held in host, so subclasses see the same clock, context, schedulers
 * and logger as the hub.
 */
package app.measurement;

import android.content.Context;

import common.util.Clock;

/**
 * Base of the hub's components: keeps the hub in host and hands on its clock, context, threads
 * and logger.
 */
public class NetworkConfigurator implements ServiceHost {
    public final AppContext host;

    public NetworkConfigurator(AppContext host) {
        this.host = host;
    }

    @Override
    public Clock getClock() {
        return host.getClock();
    }

    @Override
    public Context getContext() {
        return host.getContext();
    }

    @Override
    public TaskScheduler getScheduler() {
        return host.getScheduler();
    }

    @Override
    public TaskScheduler getBackend() {
        return host.getBackend();
    }

    @Override
    public AppLogger getLogger() {
        return host.getLogger();
    }

    /** Waits until the work queued on the worker thread so far has run. */
    public void flush() {
        host.getBackend().flush();
    }

    /**
     * Both this and flush go to the backend scheduler, not to the one returned by getScheduler.
     */
    public void checkOnWorkerThread() {
        host.getBackend().checkOnWorkerThread();
    }
}
