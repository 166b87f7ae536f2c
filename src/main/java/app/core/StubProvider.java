/*
 * Holds the current Marker in a volatile static field, initially a NoOpStub built with null
 * Options; getStub reads it, so any thread sees the latest assignment.
 */
package app.core;

public final class StubProvider {
    public static final Marker DEFAULT_STUB = new NoOpStub(null);
    public static volatile Marker currentStub = DEFAULT_STUB;

    public static Marker getStub() {
        return currentStub;
    }
}
