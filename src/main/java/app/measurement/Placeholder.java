/*
 * Empty marker type; Flag's constructor takes one but never reads it.
 */
package app.measurement;

public final class Placeholder {
}
