/*
 * Client-side Runnable that runs one service query inside the manager's answerFromService, labeled
 * "user properties". An empty or null appId selects getUserPropertiesByName with the held app
 * info. Any other appId selects getUserPropertiesByOrigin with that id. Origin, prefix and the
 * includeInternal flag go to both queries unchanged.
 */
package app.measurement;

import android.text.TextUtils;

import com.google.android.gms.measurement.internal.UserAttributeParcel;
import com.google.android.gms.measurement.internal.AppMetadataParcel;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Asks the measurement service for user properties (of the calling app, or of the app named) and sets the list in the reference. The caller waits on the reference, which is notified either way.
 */
public final class GetFilteredUserPropertiesRefTask implements Runnable {
    public final MeasurementServiceManager manager;
    public final AtomicReference reference;
    public final String appId;
    public final String origin;
    public final String prefix;
    public final AppMetadataParcel appInfo;
    /**
     * Passed straight into the service query; what it filters is decided on the service side.
     */
    public final boolean includeInternal;

    public GetFilteredUserPropertiesRefTask(MeasurementServiceManager manager, AtomicReference reference, String appId, String origin, String prefix, AppMetadataParcel appInfo, boolean includeInternal) {
        this.manager = manager;
        this.reference = reference;
        this.appId = appId;
        this.origin = origin;
        this.prefix = prefix;
        this.appInfo = appInfo;
        this.includeInternal = includeInternal;
    }

    @Override
    public final void run() {
        // Whatever list the chosen query returns, null included, is the lambda's return value
        // handed to answerFromService.
        MeasurementServiceManager.answerFromService(manager, reference, "user properties", service -> TextUtils.isEmpty(appId)
                ? service.getUserPropertiesByName(origin, prefix, includeInternal, appInfo) : service.getUserPropertiesByOrigin(appId, origin, prefix, includeInternal));
    }
}
