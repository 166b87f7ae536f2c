/*
 * Represents an optional that always holds a value: isPresent is constant true and getValue
 * returns the stored object. equals and hashCode delegate to that value, with a fixed offset added
 * to the hash. equals, hashCode and toString therefore need a non-null value. toString renders the
 * value as Optional.of(value).
 */
package app.measurement.bridge;

import javax.annotation.CheckForNull;

public final class PresentOptional extends OptionalValue {
    public final Object value;

    public PresentOptional(Object obj) {
        this.value = obj;
    }

    public final boolean equals(@CheckForNull Object obj) {
        if (obj instanceof PresentOptional) {
            // Only another PresentOptional can be equal, and the two values are compared with
            // equals.
            return this.value.equals(((PresentOptional) obj).value);
        }
        return false;
    }

    public final Object getValue() {
        return this.value;
    }

    public final int hashCode() {
        return this.value.hashCode() + 1502476572;
    }

    public final boolean isPresent() {
        return true;
    }

    public final String toString() {
        String valueOf = this.value.toString();
        // The extra 13 covers the 12 characters of the prefix plus the closing parenthesis.
        StringBuilder stringBuilder = new StringBuilder(valueOf.length() + 13);
        stringBuilder.append("Optional.of(");
        stringBuilder.append(valueOf);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
