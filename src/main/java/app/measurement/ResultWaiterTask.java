/*
 * Reads one string flag for the host's own package name and publishes it through a shared
 * AtomicReference, using that reference's monitor to signal a waiting thread.
 */
package app.measurement;

import java.util.concurrent.atomic.AtomicReference;

public final class ResultWaiterTask implements Runnable {
    public final MeasurementDataSource service;
    public final AtomicReference result;

    @Override
    public final void run() {
        synchronized (result) {
            try {
                String value = service.host.getConfig().getStringFlag(service.host.getContext().getPackageName(), FlagDefinitions.TEST_STRING_FLAG);
                result.set(value);
            } finally {
                // notify sits in finally so a thread waiting on result wakes even when the flag
                // read throws, in which case the reference keeps its earlier value.
                result.notify();
            }
        }
    }

    public ResultWaiterTask(MeasurementDataSource measurementDataSource, AtomicReference atomicReference) {
        this.service = measurementDataSource;
        this.result = atomicReference;
    }
}
