package app.measurement;

/**
 * Marker type passed to the EventBatch constructor.
 */
public final class EmptyHolder {
}
