/*
 * Implements a function named log that evaluates its arguments through the registry and passes a
 * level, a message and optional extra strings to the sink held by the ValueResult. With one
 * argument, that argument is logged as the message at level 3. With two or more, the first is a
 * numeric level code that is remapped, the second is the message, and later arguments become extra
 * strings. The verbose and secure flags set at construction are passed on every call.
 */
package app.measurement.bridge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LogFunction extends Function {
    public final ValueResult sink;
    public final boolean verbose;
    public final boolean secure;

    public LogFunction(final ValueResult sink, boolean verbose, boolean secure) {
        super("log");
        this.sink = sink;
        this.verbose = verbose;
        this.secure = secure;
    }

    public final CommandResult execute(final FunctionRegistry functionRegistry, final List list) {
        Args.checkArity("log", 1, list);
        int arg;
        if (list.size() == 1) {
            ValueResult.unwrap(this.sink).log(3, functionRegistry.evaluate((CommandResult) list.get(0)).asString(), Collections.emptyList(), this.verbose, this.secure);
            return CommandResult.SUCCESS;
        }
        arg = Args.toInt(functionRegistry.evaluate((CommandResult) list.get(0)).asNumber());
        // Map the caller's level code onto the sink's level code; unknown codes fall back to 3.
        int arg2 = 3;
        // Example: caller level 2 becomes 4, 3 becomes 1, 5 stays 5, 6 becomes 2, and 4 or any
        // other value becomes 3.
        if (arg != 2) {
            if (arg != 3) {
                if (arg != 5) {
                    if (arg == 6) {
                        arg2 = 2;
                    }
                } else {
                    arg2 = 5;
                }
            } else {
                arg2 = 1;
            }
        } else {
            arg2 = 4;
        }
        arg = arg2;
        final String asString = functionRegistry.evaluate((CommandResult) list.get(1)).asString();
        if (list.size() == 2) {
            ValueResult.unwrap(this.sink).log(arg, asString, Collections.emptyList(), this.verbose, this.secure);
            return CommandResult.SUCCESS;
        }
        final ArrayList list2 = new ArrayList();
        // Extras are capped at three: indexes 2, 3 and 4 are evaluated, and any later arguments
        // are ignored without being evaluated.
        for (int i = 2; i < Math.min(list.size(), 5); ++i) {
            list2.add(functionRegistry.evaluate((CommandResult) list.get(i)).asString());
        }
        ValueResult.unwrap(this.sink).log(arg, asString, list2, this.verbose, this.secure);
        return CommandResult.SUCCESS;
    }
}
