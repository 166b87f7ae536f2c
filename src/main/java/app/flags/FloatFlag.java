/*
 * Float Flag built by Flag.define(String, Float). Flag.getValue calls loadValue when nothing is
 * cached, and again if the first call throws SecurityException.
 */
package app.flags;

import app.common.internal.Preconditions;

/**
 * A Float flag.
 */
public final class FloatFlag extends Flag<Float> {

    public FloatFlag(String name, Float defaultValue) {
        super(name, defaultValue);
    }

    @Override
    public Float loadValue(String name) {
        Preconditions.checkNotNull(null);
        Float value = defaultValue;
        throw null;
    }
}
