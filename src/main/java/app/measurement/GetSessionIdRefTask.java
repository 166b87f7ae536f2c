/*
 * Client-side Runnable that fetches all of the app's user properties, using the held
 * includeInternal flag. Inside the manager's answerFromService, labeled "session id", it picks out
 * the value of the one named "_sid". A null list is treated as empty, and without a match the
 * result is null.
 */
package app.measurement;

import android.text.TextUtils;

import com.google.android.gms.measurement.internal.UserAttributeParcel;
import com.google.android.gms.measurement.internal.AppMetadataParcel;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Asks the measurement service for the app's user properties and sets its session id (_sid; null without one) in the reference. The caller waits on the reference, which is notified either way.
 */
public final class GetSessionIdRefTask implements Runnable {
    public final MeasurementServiceManager manager;
    public final AtomicReference reference;
    public final AppMetadataParcel appInfo;
    public final boolean includeInternal;

    public GetSessionIdRefTask(MeasurementServiceManager manager, AtomicReference reference, AppMetadataParcel appInfo, boolean includeInternal) {
        this.manager = manager;
        this.reference = reference;
        this.appInfo = appInfo;
        this.includeInternal = includeInternal;
    }

    @Override
    public final void run() {
        MeasurementServiceManager.answerFromService(manager, reference, "session id", service -> {
            Object sessionId = null;
            List properties = service.getUserPropertiesForApp(appInfo, includeInternal);
            // Every item is cast to UserAttributeParcel, so the list must hold only that type.
            for (Object item : properties == null ? Collections.emptyList() : properties) {
                // The loop does not stop at a match; with two "_sid" entries, the value of the
                // later one wins.
                if ("_sid".equals(((UserAttributeParcel) item).name)) {
                    sessionId = ((UserAttributeParcel) item).getValue();
                }
            }
            return sessionId;
        });
    }
}
