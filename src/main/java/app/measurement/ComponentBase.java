/*
 * Base for runtime components: stores the runtime host and its app context, and hands that context
 * to the superclass constructor.
 */
package app.measurement;

import app.common.internal.Preconditions;

public class ComponentBase extends NetworkConfigurator implements ServiceHost {
    public final AppMeasurementRuntime host;
    /** The measurement hub that the runtime runs in. */
    public final AppContext appContext;

    public ComponentBase(AppMeasurementRuntime host) {
        super(host.getAppContext());
        Preconditions.checkNotNull(host);
        this.host = host;
        this.appContext = host.getAppContext();
    }
}
