package app.measurement;

import androidx.annotation.WorkerThread;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import bridge.EventMessage;
import bridge.UserProperty;
import bridge.UserPropertyBuilder;
import com.google.android.gms.measurement.internal.zzp;
import androidx.annotation.VisibleForTesting;
import java.util.List;
import app.packageinfo.PackageHelperFactory;
import support.NullGuard;

public final class AppMeasurementRuntime implements ServiceHost {

    public final AppContext appContext;
    public final TaskExecutor connectivity;
    public AnalyticsDatabase database;
    public AdIdHelper appInfoStore;

    // Activity flags checked before the upload services are stopped
    public boolean connected;
    public boolean uploadInProgress;
    public boolean configFetchInProgress;
    public List pendingEvents;

    public MeasurementComponent component;

    public MeasurementService service;

    /**
     * Returns true when the stored version matches the installed package, false when it differs,
     * and null when the package is not installed.
     */
    @WorkerThread
    public final Boolean checkAppVersion(AppMetadata appMetadata)
    {
        try {
            // Integer.MIN_VALUE here switches the check from version code to version name.
            if(appMetadata.getLastOpenTime() != -2147483648L) {
                int versionCode = PackageHelperFactory.getPackageHelper(appContext.getContext()).getPackageInfo(appMetadata.getAppId(), 0).versionCode;
                if(appMetadata.getLastOpenTime() == (long)versionCode) {
                    return true;
                }
            } else {
                String versionName_str = PackageHelperFactory.getPackageHelper(appContext.getContext()).getPackageInfo(appMetadata.getAppId(), 0).versionName;

                String adIdentifier = appMetadata.getAdIdentifier();

                if(adIdentifier != null && adIdentifier.equals(versionName_str))
                    return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return false;
    }

    public final long getDaysSinceInstall()
    {
        long now = getClock().now();
        AdIdHelper timer = appInfoStore;
        timer.checkInitialized();
        timer.initializeStore();
        long last = timer.installTime.get();
        if(last == 0L)
        {
            // Random offset of up to one day, generated once and stored
            last = timer.appRuntime.getUtils().getSecureRandom().nextInt(86400000) + 1L;
            timer.installTime.set(last);
        }
        // Milliseconds are truncated to whole days. For example, now 172800000 plus offset
        // 43200000 gives 216000000 ms, which is 2 days.
        return (((now + last) / 1000L) / 60L) / 60L / 24L;
    }

    @WorkerThread
    public final zzp buildAppMetadata(String appId)
    {
        checkComponent(database);
        AppMetadata metadata = database.getAppMetadata(appId);
        if(metadata == null || TextUtils.isEmpty(metadata.getAdIdentifier())) {
            getLogger().info().log("No app data available; dropping", appId);
            // Null tells the caller to drop the app.
            return null;
        }
        Boolean isAppValid = checkAppVersion(metadata);
        // Null (package not found) is not a mismatch; only an explicit false drops the app.
        if(isAppValid != null && !isAppValid.booleanValue()) {
            getLogger().warn().log("App version does not match; dropping. appId", AppLogger.sanitize(appId));
            return null;
        }
        String s = metadata.getGmpAppId();
        String adIdentifier_s = metadata.getAdIdentifier();
        long lastOpenTime = metadata.getLastOpenTime();
        String installerPackage = metadata.getInstallerPackage();
        long installTime = metadata.getInstallTime();
        long sessionCount = metadata.getSessionCount();

        return new zzp(appId, s, adIdentifier_s, lastOpenTime, installerPackage, installTime, sessionCount, null, metadata.isDataCollectionEnabled(), false, metadata.getAppInstanceId(),
                metadata.getLastRunTime(), 0L, 0, metadata.isAnalyticsEnabled(), false, metadata.getAppVersionName(), metadata.getMeasurementEnabled(),
                metadata.getUserPropertyTime(), metadata.getPendingEvents(), null,
                getConsentSettings(appId).toPolicyString());
    }

    @WorkerThread
    public final void stopUploadServices()
    {
        // Flushed even when the services are kept running.
        getBackend().flush();
        // Any fetch, network or upload activity keeps the services running and leaves pending
        // runnables queued.
        if(configFetchInProgress || connected || uploadInProgress)
            getLogger().debug().log("Not stopping services. fetch, network, upload", Boolean.valueOf(configFetchInProgress), Boolean.valueOf(connected), Boolean.valueOf(uploadInProgress));
        else
        {
            getLogger().debug().log("Stopping uploading service(s)");
            if(pendingEvents == null)
                return;
            List list = pendingEvents;
            for (Runnable runnable : (List<Runnable>) list) {
                runnable.run();
            }
            // Cleared only after every runnable has run; if one throws, all entries stay in the
            // list.
            NullGuard.checkNotNull(pendingEvents).clear();
        }
    }

    @VisibleForTesting
    public final void updateEngagementUserProperty(EventMessage eventMessage, long timeElapsed, boolean resetSessionHeartBeats)
    {
        // True selects the session-scoped name, false the lifetime one.
        String s2 = true != resetSessionHeartBeats ? "_lte" : "_se";

        checkComponent(database);
        UserAttribute attribute = database.getUserAttribute(eventMessage.getAppInstanceId(), s2);

        UserAttribute attribute1;
        if(attribute == null || attribute.value == null)
            attribute1 = new UserAttribute(eventMessage.getAppInstanceId(), "auto", s2, getClock().now(), timeElapsed);
        else
            attribute1 = new UserAttribute(eventMessage.getAppInstanceId(), "auto", s2, getClock().now(), ((Long)attribute.value).longValue() + timeElapsed);

        UserPropertyBuilder builder = UserProperty.newBuilder();
        builder.setName(s2);
        builder.setTimestamp(getClock().now());
        builder.setValue((Long) attribute1.value);
        UserProperty property = (UserProperty) builder.build();
        int index = ServiceHelper.indexOf(eventMessage, s2);

        // Replacing an existing entry keeps one property per name in the event.
        if(index >= 0)
        {
            eventMessage.set(index, property);
        } else
        {
            eventMessage.add(property);
        }
        // The event always gets the property, but the total is stored only for positive elapsed
        // time.
        if(timeElapsed > 0L)
        {
            checkComponent(database);
            database.setUserAttribute(attribute1);
            String s3 = true != resetSessionHeartBeats ? "lifetime" : "session-scoped";
            getLogger().debug().log("Updated engagement user property. scope, value", s3, attribute1.value);
        }
    }
}
