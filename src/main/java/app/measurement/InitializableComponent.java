/*
 * Component with one-time initialization: construction increments the host's stop count, and
 * initialize runs onInitialize, increments the start count and then sets the flag.
 */
package app.measurement;

public abstract class InitializableComponent extends ComponentBase {
    public boolean initialized;

    public abstract boolean onInitialize();

    public InitializableComponent(AppMeasurementRuntime host) {
        super(host);
        this.host.incrementStopCount();
    }

    public final void checkInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public final void initialize() {
        // A second call throws, so the start count is incremented at most once per instance.
        if (this.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        // The boolean result is not read here; the flag is set only after this returns, so an
        // exception leaves the component uninitialized.
        onInitialize();
        this.host.incrementStartCount();
        this.initialized = true;
    }

    public final boolean isInitialized() {
        return this.initialized;
    }
}
