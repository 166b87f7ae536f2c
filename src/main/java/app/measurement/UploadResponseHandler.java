/*
 * Receives the network result for one app's upload and passes the code, error and body to the
 * runtime's onUploadFinished, with the app id fixed at construction. The action and headers are
 * dropped.
 */
package app.measurement;

import java.util.List;
import java.util.Map;

/**
 * Hands the upload server's answer for the app's batch to the runtime.
 */
public final class UploadResponseHandler implements ResultListener {
    public final AppMeasurementRuntime runtime;
    public final String appId;

    public UploadResponseHandler(AppMeasurementRuntime runtime, String appId) {
        this.runtime = runtime;
        this.appId = appId;
    }

    @Override
    public final void onResult(String action, int resultCode, Throwable error, byte[] response, Map<String, List<String>> headers) {
        runtime.onUploadFinished(resultCode, error, response, appId);
    }
}
