/*
 * Checked exception that carries a single numeric error code in its public errorCode field.
 */
package accountpicker;

public final class ErrorCodeException extends Exception {
    public final int errorCode;

    public ErrorCodeException(int errorCode) {
        this.errorCode = errorCode;
    }
}
