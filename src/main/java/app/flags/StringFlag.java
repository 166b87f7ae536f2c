/*
 * String Flag built by Flag.define(String, String). Flag.getValue runs loadValue with StrictMode
 * disk reads allowed.
 */
package app.flags;

import app.common.internal.Preconditions;

/**
 * A String flag.
 */
public final class StringFlag extends Flag<String> {

    public StringFlag(String name, String defaultValue) {
        super(name, defaultValue);
    }

    @Override
    public String loadValue(String name) {
        Preconditions.checkNotNull(null);
        String value = defaultValue;
        throw null;
    }


}
