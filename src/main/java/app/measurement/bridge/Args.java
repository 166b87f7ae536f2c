/*
 * Checks the argument count of a rule function call and converts rule numbers to int.
 */
package app.measurement.bridge;

import java.util.List;

/**
 * Checks of the arguments that a rule program passes to a function.
 */
public final class Args {
    /**
     * Only a lower bound is enforced; surplus arguments are accepted.
     */
    public static void checkArity(String function, int minimum, List arguments) {
        if (arguments.size() < minimum) {
            throw new IllegalArgumentException(String.format("%s requires at least %d arguments", function, minimum));
        }
    }

    /**
     * NaN and infinities give 0; other values truncate toward zero, so 3.9 gives 3 and -3.9 gives
     * -3.
     */
    public static int toInt(double number) {
        if (Double.isNaN(number) || Double.isInfinite(number)) {
            return 0;
        }
        return (int) number;
    }
}
