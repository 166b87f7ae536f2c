/*
 * Long Flag built by Flag.define(String, Long). setCachedValue makes Flag.getValue return that
 * value without calling loadValue.
 */
package app.flags;

import app.common.internal.Preconditions;

/**
 * A Long flag.
 */
public final class LongFlag extends Flag<Long> {

    public LongFlag(String name, Long defaultValue) {
        super(name, defaultValue);
    }

    @Override
    public Long loadValue(String name) {
        Preconditions.checkNotNull(null);
        Long value = defaultValue;
        throw null;
    }
}
