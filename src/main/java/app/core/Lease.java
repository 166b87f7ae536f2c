/*
 * A Closeable with no state: getInstance ignores its arguments and always returns SHARED, and
 * close does nothing, so all callers share one lease.
 */
package app.core;

import androidx.annotation.Nullable;

import java.io.Closeable;

public final class Lease implements Closeable {
    public static final Lease SHARED = new Lease(false, null);

    public Lease(boolean z, @Nullable FinalCloseable finalCloseable) {
    }

    public static Lease getInstance(boolean z, @Nullable AbstractCloseable leaseSource) {
        return SHARED;
    }

    @Override
    public final void close() {
    }
}
