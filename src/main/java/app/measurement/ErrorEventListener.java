/*
 * Receives events and, for a non-empty appId, posts an ErrorEventTask to the runtime's backend, so
 * the event is built and dispatched off the caller's thread.
 */
package app.measurement;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Logs "_err" events for an app.
 */
public final class ErrorEventListener implements EventSink {
    public final AppMeasurementRuntime runtime;

    public ErrorEventListener(AppMeasurementRuntime runtime) {
        this.runtime = runtime;
    }

    @Override
    public final void onEvent(String appId, String eventName, Bundle params) {
        // A null or empty appId drops the event; the warning is logged only when the runtime has a
        // context.
        if (TextUtils.isEmpty(appId)) {
            if (AppMeasurementRuntime.getContextOf(this.runtime) != null) {
                AppMeasurementRuntime.getContextOf(this.runtime).getLogger().warning().log("AppId not known when logging event", "_err");
            }
            return;
        }

        // async event logging
        this.runtime.getBackend().post(new ErrorEventTask(this,  appId, "_err", params));

    }
}
