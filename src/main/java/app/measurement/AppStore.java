/*
 * Extends InitializableComponent with no fields, and its onInitialize returns false, the same
 * answer AppConfig gives.
 */
package app.measurement;

/**
 * A runtime component that holds nothing of its own; the runtime creates and initializes it with
 * the others and hands it out as its event sink holder.
 */
public final class AppStore extends InitializableComponent {
    public AppStore(AppMeasurementRuntime runtime) {
        super(runtime);
    }

    @Override
    public final boolean onInitialize() {
        return false;
    }
}
