package app.measurement.bridge;

/**
 * Reports two boolean states of a value: whether it is enabled and whether it is valid.
 */
public interface FlagValue2 {
    boolean isEnabled();

    boolean isValid();
}
