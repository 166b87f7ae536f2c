/*
 * Name-to-value table plus one dispatcher; evaluate hands each call to the dispatcher together
 * with this registry, so the called function can look names up in it.
 */
package app.measurement.bridge;

import java.util.HashMap;
import java.util.Map;

/**
 * The functions a rule program can call, by name, and the evaluation of its values: a call runs
 * through the command dispatcher, anything else is its own value.
 */
public final class FunctionRegistry {
    public final Map<String, CommandResult> entries = new HashMap<>();
    public final Command dispatcher = new CommandDispatcher();

    public final boolean contains(String name) {
        return entries.containsKey(name);
    }

    public final CommandResult get(String name) {
        return entries.get(name);
    }

    /**
     * Putting a name again replaces the earlier entry; get returns null for a name that was never
     * put.
     */
    public final void put(String name, CommandResult value) {
        entries.put(name, value);
    }

    public final CommandResult evaluate(CommandResult value) {
        return value.function == null ? value : dispatcher.execute(value.function, this, value.arguments);
    }
}
