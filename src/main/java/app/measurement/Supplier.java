/*
 * Narrows Provider's get to the typed result T, so callers need no cast.
 */
package app.measurement;

import app.measurement.bridge.Provider;

/**
 * A value on demand, typed by its user; the flags' loaders are suppliers.
 */
public interface Supplier<T> extends Provider {
    @Override
    T get();
}
