/*
 * A Closeable base class with a synchronized, empty finalize; FinalCloseable extends it and seals
 * both methods.
 */
package app.core;

import java.io.Closeable;

public class AbstractCloseable implements Closeable {
    @Override
    public void close() {
        throw null;
    }

    @Override
    public synchronized void finalize() {
    }
}
