/*
 * Keeps one AppContext, set once by the constructor, in a public final field.
 */
package app.measurement;

/**
 * Holds an application context.
 */
public final class ContextHolder2 {
    public final AppContext context;

    public ContextHolder2(AppContext context) {
        this.context = context;
    }
}
