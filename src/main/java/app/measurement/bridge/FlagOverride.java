package app.measurement.bridge;

/**
 * A builder's own override source. FlagBuilder keeps the field, and no builder sets one.
 */
public interface FlagOverride {
}
