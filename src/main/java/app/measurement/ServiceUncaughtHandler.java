package app.measurement;

import app.common.internal.Preconditions;

/**
 * The {@link Thread.UncaughtExceptionHandler} that reports uncaught exceptions
 * of a {@link TaskScheduler} thread under the given thread name.
 */
public final class ServiceUncaughtHandler implements Thread.UncaughtExceptionHandler {
    public final String threadName;
    public final TaskScheduler service;

    public ServiceUncaughtHandler(TaskScheduler service, String name) {
        this.service = service;
        // The name is required because every report is tagged with it.
        Preconditions.checkNotNull(name);
        threadName = name;
    }

    @Override
    public final synchronized void uncaughtException(Thread thread, Throwable throwable) {
        service.host.getLogger().error().log(threadName, throwable);
    }
}
