/*
 * Holds name, timestamp and params in final fields that are also public. The params map is stored
 * by reference, not copied, so changes made to it later through the caller's map or through params
 * are visible through both.
 */
package rules;

import java.util.Map;

/**
 * An event as the app's event rules see it: its (public) name, time and parameters.
 */
public final class RuleEvent {
    public final String name;
    public final long timestamp;
    public final Map<String, Object> params;

    public RuleEvent(String name, long timestamp, Map<String, Object> params) {
        this.name = name;
        this.timestamp = timestamp;
        this.params = params;
    }

    public final String getName() {
        return name;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final Map<String, Object> getParams() {
        return params;
    }
}
