/*
 * Base type that runs a named rule function on an argument list through a registry.
 */
package app.measurement.bridge;

import java.util.List;

/**
 * Runs a call of a rule program: the function of that name with its arguments.
 */
public abstract class Command {
    public abstract CommandResult execute(String functionName, FunctionRegistry registry, List argumentsList);
}
