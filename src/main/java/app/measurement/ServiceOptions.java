/*
 * Immutable holder for a service's name, enabled flag and timeout in milliseconds, all set once in
 * the constructor.
 */
package app.measurement;

public final class ServiceOptions {
    public final String name;
    public final boolean enabled;
    public final long timeoutMillis;

    public ServiceOptions(String name, boolean enabled, long timeoutMillis) {
        this.name = name;
        this.enabled = enabled;
        this.timeoutMillis = timeoutMillis;
    }

}
