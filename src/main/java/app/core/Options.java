/*
 * An empty final class with no fields, accepted by NoOpStub's constructor, which ignores it.
 */
package app.core;

public final class Options {
}
