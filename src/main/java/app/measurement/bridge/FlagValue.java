/*
 * Resolves one flag on every get call: it needs the shared AppContext, asks FlagOverrides for the
 * builder's URI, looks up the flag's name and lets the subclass convert the text.
 */
package app.measurement.bridge;

import android.content.Context;

import app.measurement.AppContext;

import java.util.Map;

/**
 * One flag of a builder's package: its value is the provider's override for the name, turned into
 * the flag's type by normalize, or the default when there is none, it does not parse, or no
 * measurement hub (and so no context) exists yet.
 */
public abstract class FlagValue {
    public final FlagBuilder builder;
    public final String name;
    public final Object defaultValue;

    /**
     * valueRequired and the last argument are accepted but not stored.
     */
    public FlagValue(FlagBuilder builder, String name, Object defaultValue, boolean valueRequired, Object unused) {
        this.builder = builder;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public abstract Object normalize(Object value);

    public final Object get() {
        AppContext appContext = AppContext.instance;
        if (appContext == null) {
            return defaultValue;
        }
        Context context = appContext.getContext();
        FlagOverrides overrides = FlagOverrides.fromResolver(context.getContentResolver(), builder.uri);
        Map<String, String> values = overrides == null ? null : overrides.getOverrides();
        Object value = values == null ? null : values.get(name);
        // normalize returning null marks text that does not parse, so a LongFlag given "abc"
        // yields defaultValue.
        if (value != null) {
            value = normalize(value);
        }
        return value == null ? defaultValue : value;
    }
}
