/*
 * Component whose onInitialize reports false and whose static notSupported throws
 * SecurityException whatever its arguments are.
 */
package app.measurement;

public final class DisabledScreenHelper extends InitializableComponent{

    public DisabledScreenHelper(AppMeasurementRuntime runtime) {
        super(runtime);
    }

    public static final String notSupported(String methodName, String obj) {
        throw new SecurityException("This implementation should not be used.");
    }

    @Override
    public final boolean onInitialize() {
        return false;
    }
    
}
