/*
 * Static factories for Provider: a constant one, and a lazy one that calls its source once and
 * caches the result.
 */
package app.measurement.bridge;

/** Providers over a fixed value, and ones that keep the first value they give. */
public final class Suppliers {
    private Suppliers() {
    }

    public static Provider wrap(Object value) {
        // The value is captured when wrap is called. Every get answers that same object.
        return () -> value;
    }

    public static Provider memoize(Provider provider) {
        return new Provider() {
            private volatile Object value;

            @Override
            public Object get() {
                // Double-checked locking. The volatile field makes the value visible to other
                // threads once it is set. If the source answers null, nothing is cached and the
                // source is asked again on the next get.
                if (value == null) {
                    synchronized (this) {
                        if (value == null) {
                            value = provider.get();
                        }
                    }
                }
                return value;
            }
        };
    }
}
