/*
 * Stateless class; the AudienceFilterState constructors accept an instance but never read it.
 */
package app.measurement;

public final class NoOpHolder {

    public NoOpHolder() {
    }

}
