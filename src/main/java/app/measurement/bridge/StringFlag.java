/*
 * String flag that hands the builder, name and default to FlagValue, and whose normalize returns
 * values unchanged.
 */
package app.measurement.bridge;

import javax.annotation.Nullable;

public final class StringFlag extends FlagValue {
    public StringFlag(FlagBuilder builder, String flagName, String defaultValue, boolean valueRequired) {
        super(builder, flagName, defaultValue, true, null);
    }

    @Override
    @Nullable
    public final Object normalize(Object value) {
        return value;
    }
}
