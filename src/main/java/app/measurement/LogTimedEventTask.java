/*
 * Runnable that records a screen for an app. run() fetches the runtime through the service, checks
 * its storage version first, then sets the current screen for the app id.
 */
package app.measurement;

/**
 * Sets the app's current screen in the runtime (none when neither name nor class is given).
 */
public final class LogTimedEventTask implements Runnable {
    public final MeasurementServiceImpl service;
    public final String screenClass;
    public final String appId;
    public final String screenName;
    public final long screenId;

    public LogTimedEventTask(MeasurementServiceImpl service, String screenClass, String appId, String screenName, long screenId) {
        this.service = service;
        this.screenClass = screenClass;
        this.appId = appId;
        this.screenName = screenName;
        this.screenId = screenId;
    }

    @Override
    public final void run() {
        AppMeasurementRuntime runtime = MeasurementServiceImpl.getContext(service);
        runtime.checkStorageVersion();
        // A name or a class alone is enough to build a property. For example, a null name with
        // class "Main" still sets a screen, and the screen id is carried into it.
        runtime.setCurrentScreen(appId, screenName == null && screenClass == null ? null
                : new ConditionalProperty(screenName, screenClass, screenId));
    }
}
