/*
 * Boolean flag reader that restates getValue from BooleanFlagValue.
 */
package app.measurement.bridge;

public interface BooleanFlagReader extends BooleanFlagValue {
    boolean getValue();
}
