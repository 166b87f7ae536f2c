/*
 * Passes every config fetch result (app id, result code, error, response body and headers)
 * unchanged to the runtime's onConfigFetched.
 */
package app.measurement;

import java.util.List;
import java.util.Map;

/**
 * Hands the config server's answer to the runtime.
 */
public final class ConfigFetchListener implements ResultListener {
    public final AppMeasurementRuntime runtime;

    public ConfigFetchListener(AppMeasurementRuntime runtime) {
        this.runtime = runtime;
    }

    @Override
    public final void onResult(String appId, int resultCode, Throwable error, byte[] response, Map<String, List<String>> headers) {
        runtime.onConfigFetched(appId, resultCode, error, response, headers);
    }
}
