/*
 * Client-side Runnable whose work is the lambda handed to the manager's answerFromService under
 * the label "app instance id". The lambda calls the service's getAppInstanceId with the held app
 * info and returns that id. A non-null id is also written to the prefs' appInstanceId before it is
 * returned.
 */
package app.measurement;

import android.text.TextUtils;

import com.google.android.gms.measurement.internal.UserAttributeParcel;
import com.google.android.gms.measurement.internal.AppMetadataParcel;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Asks the measurement service for the app instance id, keeps it in the prefs and sets it in the reference. The caller waits on the reference, which is notified either way.
 */
public final class GetAppInstanceIdTask implements Runnable {
    public final MeasurementServiceManager manager;
    public final AtomicReference reference;
    public final AppMetadataParcel appInfo;

    public GetAppInstanceIdTask(MeasurementServiceManager manager, AtomicReference reference, AppMetadataParcel appInfo) {
        this.manager = manager;
        this.reference = reference;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        MeasurementServiceManager.answerFromService(manager, reference, "app instance id", service -> {
            String appInstanceId = service.getAppInstanceId(appInfo);
            // A null id is not written, so an id stored earlier stays in the prefs.
            if (appInstanceId != null) {
                manager.host.getPrefs().appInstanceId.set(appInstanceId);
            }
            return appInstanceId;
        });
    }
}
