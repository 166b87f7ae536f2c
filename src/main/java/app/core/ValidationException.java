/*
 * An unchecked RuntimeException whose optional message may be null, so callers need not declare
 * it.
 */
package app.core;

import javax.annotation.CheckForNull;

public final class ValidationException extends RuntimeException {
    public ValidationException() {
    }

    public ValidationException(@CheckForNull String str) {
        super(str);
    }
}
