/*
 * Integer Flag built by Flag.define(String, Integer). Its name and default are kept by Flag, and
 * loadValue is reached through Flag.getValue.
 */
package app.flags;

import app.common.internal.Preconditions;

/**
 * An Integer flag.
 */
public final class IntegerFlag extends Flag<Integer> {

    public IntegerFlag(String name, Integer defaultValue) {
        super(name, defaultValue);
    }

    @Override
    public Integer loadValue(String name) {
        Preconditions.checkNotNull(null);
        Integer value = defaultValue;
        throw null;
    }
}
