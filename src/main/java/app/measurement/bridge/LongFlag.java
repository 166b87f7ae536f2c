/*
 * Parses override text with Long.valueOf, so "42" gives 42L while "4.2" or " 42" gives null, which
 * makes FlagValue.get return the default.
 */
package app.measurement.bridge;

/**
 * Flag whose override text is read as a Long; text that does not parse gives the default.
 */
public final class LongFlag extends FlagValue {
    public LongFlag(FlagBuilder builder, String flagName, Long defaultValue, boolean valueRequired) {
        super(builder, flagName, defaultValue, valueRequired, null);
    }

    @Override
    public final Object normalize(Object value) {
        try {
            return Long.valueOf((String) value);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
