/*
 * Each evaluate call replaces state with a new RuleState for the event. It then passes every
 * statement of program to registry.evaluate in list order. isEventEdited and hasCreatedEvents
 * answer false until the first evaluate has set state.
 */
package rules;

import app.measurement.bridge.CommandResult;
import app.measurement.bridge.FunctionRegistry;
import app.measurement.bridge.ServiceException2;

import java.util.List;

/**
 * Runs an app's event rules (a program of function calls from its config) for each event.
 */
public final class RulesEngine {
    public final FunctionRegistry registry;
    public final List<CommandResult> program;
    public RuleState state;

    public RulesEngine(FunctionRegistry registry, List<CommandResult> program) {
        this.registry = registry;
        this.program = program;
    }

    /** Runs the program for the event; a failing statement ends it with the error. */
    public final boolean evaluate(RuleEvent event) throws ServiceException2 {
        // A new state for each call, so edits and created events from the previous event are
        // dropped; state is set even when a statement then fails.
        state = new RuleState(event);
        try {
            for (CommandResult statement : program) {
                registry.evaluate(statement);
            }
        } catch (RuntimeException e) {
            throw new ServiceException2(e);
        }
        // The only result is true: a run either finishes every statement or ends with the
        // exception.
        return true;
    }

    public final RuleState getState() {
        return state;
    }

    public final boolean isEventEdited() {
        return state != null && state.edited;
    }

    public final boolean hasCreatedEvents() {
        return state != null && !state.createdEvents.isEmpty();
    }
}
