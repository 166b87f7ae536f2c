/*
 * One node of an event-rule expression tree that can be stored as protocol-buffer bytes and turned
 * into a CommandResult for the rules engine. A node is a call when function is set. Otherwise it
 * is a literal, text or number. toCommand walks the tree recursively, and writeTo and readField
 * store the same tree with arguments nested as repeated messages.
 */
package app.measurement.bridge;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A statement or value of an app's event rules as its config carries it: a call (function name
 * and arguments), or a text or number.
 */
public final class RuleValue extends Message {
    /**
     * The fields that are non-null decide the node's kind. The arguments only count when function
     * is set.
     */
    public String text;
    public Double number;
    public String function;
    public final List<RuleValue> arguments = new ArrayList<>();

    @Override
    public final Message create() {
        return new RuleValue();
    }

    /** The value as the rules engine runs it. */
    public final CommandResult toCommand() {
        // function takes precedence, so any text or number on a call node is ignored.
        if (function != null) {
            List<CommandResult> args = new ArrayList<>();
            for (RuleValue argument : arguments) {
                // Converts depth-first and in order, so argument positions are kept.
                args.add(argument.toCommand());
            }
            return CommandResult.call(function, args);
        }
        // Text wins over number. A node with neither answers NaN.
        return text != null ? CommandResult.of(text) : CommandResult.of(number == null ? Double.NaN : number);
    }

    @Override
    public final void writeTo(CodedOutputStream out) throws IOException {
        // Null fields are skipped by write, so only the kind that is set reaches the wire.
        write(out, MessageFields.RULE_TEXT, text);
        write(out, MessageFields.RULE_NUMBER, number);
        write(out, MessageFields.RULE_FUNCTION, function);
        write(out, MessageFields.RULE_ARGUMENTS, arguments);
    }

    @Override
    public final boolean readField(CodedInputStream in, int tag) throws IOException {
        switch (tag >>> 3) {
            case MessageFields.RULE_TEXT: text = in.readString(); return true;
            case MessageFields.RULE_NUMBER: number = in.readDouble(); return true;
            case MessageFields.RULE_FUNCTION: function = in.readString(); return true;
            // Each occurrence appends. Merging into a node that already has arguments adds to them
            // rather than replacing them.
            case MessageFields.RULE_ARGUMENTS: arguments.add(readMessage(in, new RuleValue())); return true;
            default: return false;
        }
    }
}
