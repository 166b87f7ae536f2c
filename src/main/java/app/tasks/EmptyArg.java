/*
 * Marker type with no members that selects a separate BlockingCompletionListener constructor.
 */
package app.tasks;

public final class EmptyArg {
}
