/*
 * Flag type that reads its override text as a Boolean through normalize.
 */
package app.measurement.bridge;

/**
 * Flag whose override text is read as a Boolean; text that does not parse gives the default.
 */
public final class BooleanFlag extends FlagValue {
    public BooleanFlag(FlagBuilder builder, String flagName, Boolean defaultValue, boolean valueRequired) {
        super(builder, flagName, defaultValue, valueRequired, null);
    }

    @Override
    public final Object normalize(Object value) {
        // Only the exact texts "true", "1", "false" and "0" are recognised; matching is
        // case-sensitive, so "TRUE" yields null and thus the default.
        if ("true".equals(value) || "1".equals(value)) {
            return Boolean.TRUE;
        }
        return "false".equals(value) || "0".equals(value) ? Boolean.FALSE : null;
    }
}
