package app.measurement;

/**
 * A {@link ServiceBase} that is never enabled.
 */
public final class DisabledService extends ServiceBase {
    public DisabledService(AppContext context) {
        super(context);
    }

    @Override
    public final boolean isEnabled() {
        // Constant false, whatever the context or configuration.
        return false;
    }
}
