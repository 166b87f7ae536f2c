/*
 * Per-thread value that starts at Long zero on each thread's first get.
 */
package dynamite.loader;

public final class ZeroLongThreadLocal extends ThreadLocal {
    @Override
    public final Object initialValue() {
        return 0L;
    }
}
