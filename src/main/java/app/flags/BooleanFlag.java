/*
 * Boolean Flag built by Flag.define(String, boolean). Flag.getValue calls loadValue only while
 * cachedValue is null.
 */
package app.flags;

import app.common.internal.Preconditions;

/**
 * A Boolean flag.
 */
public final class BooleanFlag extends Flag<Boolean> {

    public BooleanFlag(String name, Boolean defaultValue) {
        super(name, defaultValue);
    }

    @Override
    public Boolean loadValue(String name) {
        Preconditions.checkNotNull(null);
        Boolean value = defaultValue;
        throw null;
    }



}
