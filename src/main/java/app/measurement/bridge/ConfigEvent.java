/*
 * Rule function that evaluates its first argument to a setting name and returns the matching
 * setting from the lookup as text.
 */
package app.measurement.bridge;

import java.util.List;

/** A rule function that answers a remote config setting, named by its one argument ("" when unset). */
public final class ConfigEvent extends Function {
    public final ConfigLookup lookup;

    public ConfigEvent(String name, ConfigLookup lookup) {
        super(name);
        this.lookup = lookup;
    }

    @Override
    public final CommandResult execute(FunctionRegistry registry, List list) {
        Args.checkArity(name, 1, list);
        // With no arguments checkArity throws, and extra arguments are ignored. A missing setting
        // gives of(null), whose asString is "" and whose asNumber is NaN.
        return CommandResult.of(lookup.getString(registry.evaluate((CommandResult) list.get(0)).asString()));
    }
}
