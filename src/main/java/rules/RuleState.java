/*
 * Starts with the incoming event as currentEvent, edited false and an empty createdEvents list.
 * All three can be changed in place through their public fields. RulesEngine reads edited and
 * createdEvents after the program has run.
 */
package rules;

import java.util.ArrayList;
import java.util.List;

/**
 * One evaluation of the rules: the event as the rules left it, and the events they created.
 */
public final class RuleState {
    public RuleEvent currentEvent;
    public boolean edited;
    public final List<RuleEvent> createdEvents = new ArrayList<>();

    public RuleState(RuleEvent event) {
        this.currentEvent = event;
    }

    public final RuleEvent getCurrentEvent() {
        return currentEvent;
    }

    public final List<RuleEvent> getCreatedEvents() {
        return createdEvents;
    }
}
