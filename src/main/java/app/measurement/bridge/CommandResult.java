/*
 * Rule-program value: a text, a number or a pending call, with asString and asNumber converting
 * between text and number as a function needs.
 */
package app.measurement.bridge;

import java.util.List;

/**
 * A value of a rule program: a text or a number, or a call of a function with its arguments,
 * which the registry evaluates.
 */
public class CommandResult {
    /** What a statement that produces nothing gives back. */
    public static final CommandResult SUCCESS = new CommandResult("", Double.NaN, null, null);

    /**
     * The factories fill only one of text, number and function: a text has number NaN, a number
     * has text null, and a call has both.
     */
    public final String text;
    public final double number;
    /** For a call: the function's name and its arguments. */
    public final String function;
    public final List<CommandResult> arguments;

    public CommandResult(String text, double number, String function, List<CommandResult> arguments) {
        this.text = text;
        this.number = number;
        this.function = function;
        this.arguments = arguments;
    }

    public static CommandResult of(String text) {
        return new CommandResult(text, Double.NaN, null, null);
    }

    public static CommandResult of(double number) {
        return new CommandResult(null, number, null, null);
    }

    public static CommandResult call(String function, List<CommandResult> arguments) {
        return new CommandResult(null, Double.NaN, function, arguments);
    }

    public String asString() {
        // Text wins; otherwise NaN gives "" (a pending call included), a whole number prints
        // without a fraction (3.0 gives "3"), and any other number prints as a double (2.5 gives
        // "2.5").
        return text != null ? text : Double.isNaN(number) ? "" : number == Math.rint(number) ? String.valueOf((long) number) : String.valueOf(number);
    }

    public double asNumber() {
        // A value built from a number returns it unchanged; text is parsed, and text that is no
        // number, such as "abc" or "", yields NaN.
        if (text == null) {
            return number;
        }
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
