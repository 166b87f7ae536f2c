/*
 * Answers the app instance id request on the worker thread. It first checks analytics storage
 * consent and then refreshes the app's stored metadata from the parcel, returning null when either
 * step stops it.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.AppMetadataParcel;

import java.util.concurrent.Callable;

/**
 * Looks up the app instance id for the app on the worker thread: null without analytics storage
 * consent or app data.
 */
public final class AppInstanceIdCallable implements Callable {
    public final AppMeasurementRuntime runtime;
    public final AppMetadataParcel app;

    public AppInstanceIdCallable(AppMeasurementRuntime runtime, AppMetadataParcel app) {
        this.runtime = runtime;
        this.app = app;
    }

    @Override
    public final Object call() {
        // The stored consent for the package is combined with the policy string carried in the
        // parcel before the check, so the request's own policy takes part in the decision.
        if (!runtime.getConsentSettings(app.packageName).merge(ConsentSettings.fromPolicyString(app.consentPolicy)).isAllowed(ConsentType.ANALYTICS_STORAGE)) {
            runtime.getLogger().verbose().log("Analytics storage consent denied. Returning null app instance id");
            return null;
        }
        AppMetadata metadata = runtime.updateAppInfo(app);
        if (metadata == null) {
            runtime.getLogger().warning().log("App info was null when attempting to get app instance id");
            return null;
        }
        return metadata.getPackageName();
    }
}
