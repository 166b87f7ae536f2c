/*
 * Callable for the runtime side. After the storage version check, it loads all of the app's stored
 * user attributes and filters them in memory, keeping their order. An empty list comes back when
 * nothing matches.
 */
package app.measurement;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The app's stored user properties of an origin (any when empty) whose names start with a
 * prefix (any when empty).
 */
public final class GetUserPropertiesByOriginTask implements Callable {
    public final MeasurementServiceImpl service;
    public final String appId;
    public final String origin;
    public final String prefix;

    public GetUserPropertiesByOriginTask(MeasurementServiceImpl service, String appId, String origin, String prefix) {
        this.service = service;
        this.appId = appId;
        this.origin = origin;
        this.prefix = prefix;
    }

    @Override
    public final Object call() {
        AppMeasurementRuntime runtime = MeasurementServiceImpl.getContext(service);
        runtime.checkStorageVersion();
        List<UserAttribute> matching = new ArrayList<>();
        for (UserAttribute attribute : runtime.getDatabase().getUserAttributes(appId)) {
            // An empty or null origin or prefix accepts every attribute; with origin "app" and
            // prefix "_s", only attributes of origin "app" whose names start with "_s" stay.
            if ((TextUtils.isEmpty(origin) || origin.equals(attribute.origin))
                    && (TextUtils.isEmpty(prefix) || attribute.name.startsWith(prefix))) {
                matching.add(attribute);
            }
        }
        return matching;
    }
}
