/*
 * Callable value registered by name; execute receives the registry it runs in and the argument
 * list, and returns another CommandResult.
 */
package app.measurement.bridge;

import java.util.List;

/**
 * A function that rule programs call by its name.
 */
public abstract class Function extends CommandResult {
    public final String name;

    public Function(String name) {
        super(null, Double.NaN, null, null);
        this.name = name;
    }

    public abstract CommandResult execute(FunctionRegistry registry, List list);
}
