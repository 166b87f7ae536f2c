/*
 * A rule function that looks up the map its provider gives by one string key. It answers a double
 * or a string.
 */
package app.measurement.bridge;

import java.util.List;
import java.util.Map;

/** A rule function that answers one entry, named by its one argument, of the map its provider gives. */
public final class NamedResult extends Function {
    public final Provider values;

    public NamedResult(String name, Provider values) {
        super(name);
        this.values = values;
    }

    @Override
    public final CommandResult execute(FunctionRegistry registry, List list) {
        Args.checkArity(name, 1, list);
        // The argument is evaluated through the registry first, so it can be a call itself. The
        // map is fetched from the provider on every execution, and a non-map value throws
        // ClassCastException.
        Object value = ((Map) values.get()).get(registry.evaluate((CommandResult) list.get(0)).asString());
        // Any Number becomes a double, so a stored 5L answers 5.0. A missing key answers a null
        // string result.
        return value instanceof Number ? CommandResult.of(((Number) value).doubleValue()) : CommandResult.of(value == null ? null : value.toString());
    }
}
