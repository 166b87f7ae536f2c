/*
 * Minimal contract for any object that exposes one boolean value.
 */
package app.measurement.bridge;

public interface BooleanFlagValue {
    boolean getValue();
}
