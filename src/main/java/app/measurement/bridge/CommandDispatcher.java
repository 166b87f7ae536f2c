/*
 * Resolves a command name against a FunctionRegistry and runs it. The name must be registered and
 * bound to a Function, which then executes with the same registry and the argument list.
 */
package app.measurement.bridge;

import java.util.List;

public final class CommandDispatcher extends Command {
    @Override
    public final CommandResult execute(String functionName, FunctionRegistry registry,
                                  List argumentsList) {
            CommandResult valueArgument;
            // A null or empty name, or a name the registry lacks, fails with
            // IllegalArgumentException before any lookup is made.
            if (functionName == null || functionName.isEmpty() || !registry.contains(functionName)) {
                throw new IllegalArgumentException(
                        String.format("Command not found: %s", new Object[]{functionName}));
            }
            valueArgument = registry.get(functionName);
            // A registered entry that is not a Function falls through to the "not defined"
            // exception below, not a cast error.
            if (valueArgument instanceof Function) {
                return ((Function) valueArgument).execute(registry, argumentsList);
            }
            throw new IllegalArgumentException(String.format("Function %s is not defined", new Object[]{functionName}));
    }
}
