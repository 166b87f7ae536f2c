/*
 * An immutable record of a stored user property. The constructor requires, through Preconditions,
 * a nonempty app id and name and a non-null value; origin is not checked.
 */
package app.measurement;

import app.common.internal.Preconditions;

/**
 * One stored user property of an app: who set it, its name, when it was set and its value (a
 * String, Long or Double).
 */
public final class UserAttribute {
    public final String appId;
    public final String origin;
    public final String name;
    public final long setTimestamp;
    public final Object value;

    public UserAttribute(String appId, String origin, String name, long setTimestamp, Object value) {
        Preconditions.checkNotEmpty(appId);
        Preconditions.checkNotEmpty(name);
        Preconditions.checkNotNull(value);
        this.appId = appId;
        this.origin = origin;
        this.name = name;
        this.setTimestamp = setTimestamp;
        this.value = value;
    }
}
