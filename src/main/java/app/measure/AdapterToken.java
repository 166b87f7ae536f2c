/*
 * An empty final class taken by the MeasurementAdapter constructor, which ignores it; both
 * adapters pass null.
 */
package app.measure;

public final class AdapterToken {
}
