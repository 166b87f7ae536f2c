/*
 * Thread that drops itself to the lowest priority and waits on its own monitor until it is
 * interrupted.
 */
package dynamite.loader;

public final class BackgroundWaitThread extends Thread {
    public BackgroundWaitThread(ThreadGroup threadGroup, String str) {
        super(threadGroup, "GmsDynamite");
    }

    @Override
    public final void run() {
        // lowest priority; parks until interrupted
        android.os.Process.setThreadPriority(19);
        synchronized (this) {
            try {
                // The loop waits again after any notify or spurious wakeup; only an interrupt
                // exits it.
                while (true) {
                    wait();
                }
            } catch (InterruptedException unused) {
            }
        }
    }
}
