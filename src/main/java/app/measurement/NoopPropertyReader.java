package app.measurement;

/**
 * Resolver that never supplies an override, so callers fall back to their
 * defaults.
 */
public final class NoopPropertyReader implements ParamResolver {

    public static final NoopPropertyReader INSTANCE = new NoopPropertyReader();

    @Override
    public final String resolve(String name, String defaultValue) {
        // Null counts as missing in the flag getters, which then use each flag's default.
        return null;
    }
}
