/*
 * Flag type that parses its override text as a Double.
 */
package app.measurement.bridge;

/**
 * Flag whose override text is read as a Double; text that does not parse gives the default.
 */
public final class DoubleFlag extends FlagValue {
    public DoubleFlag(FlagBuilder builder, String flagName, Double defaultValue, boolean valueRequired) {
        super(builder, flagName, defaultValue, valueRequired, null);
    }

    @Override
    public final Object normalize(Object value) {
        try {
            // "1.5" gives 1.5; text that does not parse, such as "abc", gives null, so the default
            // applies.
            return Double.valueOf((String) value);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
