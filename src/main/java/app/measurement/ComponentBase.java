package app.measurement;

import app.common.internal.Preconditions;

/**
 * Base for components that keep the runtime that created them in host.
 */
public class ComponentBase extends NetworkConfigurator implements ServiceHost {
    public final AppMeasurementRuntime host;

    public ComponentBase(AppMeasurementRuntime host) {
        super(host.getConfigurator());
        Preconditions.checkNotNull(host);
        this.host = host;
    }
}
