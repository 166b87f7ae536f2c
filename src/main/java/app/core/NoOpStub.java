/*
 * A Marker with no behaviour; both constructors ignore their input, so null Options are accepted.
 */
package app.core;

public final class NoOpStub implements Marker {
    public NoOpStub() {
    }

    public NoOpStub(Options options) {
    }
}
