/*
 * ServiceConnection that, once bound, wraps the binder as an IGetInstallReferrerService and posts
 * the rest of its work to the host's backend. There it requests the referrer for appId and unbinds
 * in every case. It then parses the referrer string as a URL query and turns its parameters into a
 * campaign bundle. Each failure (null binder, remote error, no answer, empty referrer, no
 * parameters) is logged and ends the work without any event being logged.
 */
package app.measurement;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.google.android.gms.common.stats.ConnectionTracker;

/**
 * The connection to the Play Store's install referrer service, bound at the app's first open: it
 * asks for the app's install referrer and logs the campaign it names as the _cmp event (through
 * the "referrer API" path), then unbinds.
 */
public final class InstallReferrerConnection implements ServiceConnection {
    public final InstallReferrerChecker checker;
    public final String appId;

    public InstallReferrerConnection(InstallReferrerChecker checker, String appId) {
        this.checker = checker;
        this.appId = appId;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder == null) {
            checker.host.getLogger().warning().log("Install Referrer connection returned with null binder");
            return;
        }
        IGetInstallReferrerService service = IGetInstallReferrerService.Stub.b(binder);
        checker.host.getLogger().verbose().log("Install Referrer Service connected");
        // The request, unbinding and parsing all run on the backend, not inside the connection
        // callback.
        checker.host.getBackend().post(() -> {
            Bundle request = new Bundle();
            request.putString("package_name", appId);
            Bundle answer = null;
            try {
                answer = service.c(request);
            } catch (RemoteException | RuntimeException e) {
                checker.host.getLogger().error().log("Exception occurred while retrieving the Install Referrer", e.getMessage());
            }
            // Unbinding comes before the answer is checked, so the connection is released whether
            // or not a referrer came back.
            try {
                ConnectionTracker.getInstance().unbindService(checker.host.getContext(), this);
            } catch (RuntimeException e) {
                checker.host.getLogger().warning().log("Failed to unbind from the Install Referrer Service", e.getMessage());
            }
            if (answer == null) {
                checker.host.getLogger().error().log("Install Referrer Reporter is null");
                return;
            }
            String referrer = answer.getString("install_referrer");
            if (TextUtils.isEmpty(referrer)) {
                checker.host.getLogger().error().log("No referrer defined in Install Referrer response");
                return;
            }
            checker.host.getLogger().verbose().log("InstallReferrer API result", referrer);
            // Prefixing "?" makes the referrer parse as a query, so "utm_source=a&utm_medium=b"
            // yields the keys utm_source and utm_medium.
            Uri uri = Uri.parse("?".concat(referrer));
            Bundle campaign = new Bundle();
            for (String key : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(key);
                // The "utm_" prefix is cut off, so utm_source=a is stored as source=a; other keys
                // stay as they are.
                campaign.putString(key.startsWith("utm_") ? key.substring(4) : key, value);
            }
            if (campaign.isEmpty()) {
                checker.host.getLogger().error().log("No campaign params defined in Install Referrer result");
                return;
            }
            campaign.putString("_cis", "referrer API");
            // The answer gives seconds, and multiplying by 1000 gives milliseconds, so 1700
            // becomes 1700000; a missing key gives 0 from getLong.
            campaign.putLong("click_timestamp", answer.getLong("referrer_click_timestamp_seconds") * 1000L);
            checker.host.getDataSource().logEvent("auto", "_cmp", campaign);
        });
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        checker.host.getLogger().verbose().log("Install Referrer Service disconnected");
    }
}
