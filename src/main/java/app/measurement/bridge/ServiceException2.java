/*
 * Checked exception that only wraps another Throwable as its cause.
 */
package app.measurement.bridge;

public final class ServiceException2 extends Exception {
    public ServiceException2(Throwable cause) {
        super(cause);
    }
}
