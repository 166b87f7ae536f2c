/*
 * Requires a non-null context and implements flush by passing it straight to the host's backend.
 */
package app.measurement;

import app.common.internal.Preconditions;

public class ListenerService extends NetworkConfigurator implements ServiceHost {
    public ListenerService(AppContext context) {
        super(context);
        // The check runs after super(context), so the superclass constructor has already received
        // the value.
        Preconditions.checkNotNull(context);
    }

    @Override
    public final void flush() {
        host.getBackend().flush();
    }
}
