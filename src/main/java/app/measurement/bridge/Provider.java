package app.measurement.bridge;

/**
 * Supplies an object on demand. Both holder classes implement it and wrap a memoized supplier
 * behind it.
 */
public interface Provider {
    Object get();
}
