/*
 * Concrete component that adds nothing to the base host and context fields.
 */
package app.measurement;

public final class SimpleComponent extends ComponentBase {
    public SimpleComponent(AppMeasurementRuntime host) {
        super(host);
    }
}
