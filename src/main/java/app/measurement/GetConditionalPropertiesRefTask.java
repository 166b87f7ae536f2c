/*
 * Client-side Runnable that runs one service query inside the manager's answerFromService, labeled
 * "conditional properties". The query is chosen only by whether appId is empty. Empty or null uses
 * getConditionalPropertiesForApp with the held app info; any other value uses
 * getConditionalUserProperties with that id. Origin and prefix go to either query unchanged.
 */
package app.measurement;

import android.text.TextUtils;

import com.google.android.gms.measurement.internal.UserAttributeParcel;
import com.google.android.gms.measurement.internal.AppMetadataParcel;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Asks the measurement service for conditional user properties (of the calling app, or of the app named) and sets the list in the reference. The caller waits on the reference, which is notified either way.
 */
public final class GetConditionalPropertiesRefTask implements Runnable {
    public final MeasurementServiceManager manager;
    public final AtomicReference reference;
    public final String appId;
    public final String origin;
    public final String prefix;
    public final AppMetadataParcel appInfo;

    public GetConditionalPropertiesRefTask(MeasurementServiceManager manager, AtomicReference reference, String appId, String origin, String prefix, AppMetadataParcel appInfo) {
        this.manager = manager;
        this.reference = reference;
        this.appId = appId;
        this.origin = origin;
        this.prefix = prefix;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        // For example, appId "" asks by app info, while appId "a" asks for app "a" directly; the
        // list that comes back is the lambda's return value.
        MeasurementServiceManager.answerFromService(manager, reference, "conditional properties", service -> TextUtils.isEmpty(appId)
                ? service.getConditionalPropertiesForApp(origin, prefix, appInfo) : service.getConditionalUserProperties(appId, origin, prefix));
    }
}
