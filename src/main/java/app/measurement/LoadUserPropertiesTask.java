/*
 * Callable for the runtime side that checks the storage version and returns, unfiltered, what the
 * database's getUserAttributes gives for the held app id.
 */
package app.measurement;

import java.util.concurrent.Callable;

/**
 * The app's stored user properties.
 */
public final class LoadUserPropertiesTask implements Callable {
    public final MeasurementServiceImpl service;
    public final String appId;

    public LoadUserPropertiesTask(MeasurementServiceImpl service, String appId) {
        this.service = service;
        this.appId = appId;
    }

    @Override
    public final Object call() {
        AppMeasurementRuntime runtime = MeasurementServiceImpl.getContext(service);
        runtime.checkStorageVersion();
        return runtime.getDatabase().getUserAttributes(appId);
    }
}
