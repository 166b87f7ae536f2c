package app.measurement;

/**
 * A {@link BaseInitializer} that is never enabled.
 */
public final class DisabledService extends BaseInitializer {
    public DisabledService(AppContext context) {
        super(context);
    }

    @Override
    public final boolean isPrepared() {
        // Constant false, whatever the context or configuration.
        return false;
    }
}
