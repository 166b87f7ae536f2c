/*
 * An empty interface used as a type tag; NoOpStub implements it and StubProvider hands it out.
 */
package app.core;

public interface Marker {
}
