package app.core;

import Annotations.Nullable2;

import java.io.Closeable;

public final class Lease implements Closeable {
    public static final Lease SHARED = new Lease(false, null);

    public Lease(boolean z, @Nullable2 FinalCloseable finalCloseable) {
    }

    /**
     * Both arguments are ignored; every caller gets the same SHARED instance.
     */
    public static Lease getInstance(boolean z, @Nullable2 LeaseSource leaseSource) {
        return SHARED;
    }

    @Override
    public final void close() {
    }
}
