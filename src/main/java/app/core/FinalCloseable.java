/*
 * A final subclass of AbstractCloseable that overrides close and finalize as final methods, with
 * finalize left empty.
 */
package app.core;

public final class FinalCloseable extends AbstractCloseable {
    @Override
    public final void close() {
        throw null;
    }

    @Override
    public final void finalize() {
    }
}
