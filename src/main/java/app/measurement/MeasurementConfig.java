/*
 * Answers configuration questions for the measurement code from three sources: per-key string
 * overrides from a ParamResolver, entries in the app's manifest metadata, and Android system
 * properties read through reflection. The numeric and boolean flag getters share one pattern: a
 * null key, or an empty or unparsable override, falls back to flag.resolve(null), and otherwise
 * the parsed override is passed to flag.resolve. The resolver starts as NoopPropertyReader, which
 * returns null for every lookup, so every flag falls back until setPropertyReader is called.
 * Manifest metadata is reloaded on each query, while the lite metadata value and the main-process
 * answer are computed once and kept in fields.
 */
package app.measurement;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.checkerframework.checker.nullness.qual.EnsuresNonNull;

import androidx.annotation.WorkerThread;
import androidx.annotation.Size;
import app.common.internal.Preconditions;
import app.packageinfo.PackageHelperFactory;
import common.util.ProcessUtils;
import androidx.annotation.VisibleForTesting;

/**
 * Reads measurement configuration from flags, manifest metadata and system
 * properties.
 */
public final class MeasurementConfig extends ListenerService {

    /**
     * Cached manifest value for app_measurement_lite; null until isAppMeasurementLite first runs.
     */
    public Boolean appMeasurementLiteFlag;
    /**
     * Null until isMainProcess first computes it, which happens under the instance lock.
     */
    public Boolean mainProcessFlag;
    public ParamResolver propertyReader;

    public final boolean isMeasurementEnabled() {
        return host.isMeasurementEnabled();
    }

    public MeasurementConfig(AppContext appContext) {
        super(appContext);
        this.propertyReader = NoopPropertyReader.INSTANCE;
    }

    public final String getDebugAppProperty() {
        return getSystemProperty("debug.firebase.analytics.app", "");
    }

    public final String getDeferredDeeplinkProperty() {
        return getSystemProperty("debug.deferred.deeplink", "");
    }

    public final String getSource() {
        host.ensureStarted();
        return "FA";
    }

    public final boolean isScreenReportingEnabled() {
        Boolean bFlag = getMetadataBoolean("google_analytics_automatic_screen_reporting_enabled");
        // A missing key or unreadable metadata counts as enabled; only an explicit false turns
        // reporting off.
        return bFlag == null || bFlag.booleanValue();
    }

    public final boolean isAdCollectionEnabled() {
        Boolean bFlag = getMetadataBoolean("google_analytics_adid_collection_enabled");
        return bFlag == null || bFlag.booleanValue();
    }

    public final boolean isEventSamplingEnabled(String appId) {
        // Only the exact override "1" enables sampling; null from the default resolver, "true" and
        // "0" all yield false.
        return "1".equals(propertyReader.resolve(appId, "measurement.event_sampling_enabled"));
    }

    public final boolean isGaiaCollectionEnabled(String appId) {
        return "1".equals(propertyReader.resolve(appId, "gaia_collection_enabled"));
    }

    public final int getMaxEventNameLength(@Size(min = 1) String pkg) {
        // Clamped to 500..2000, so an override of 3000 becomes 2000.
        return getClampedIntFlag(pkg, FlagDefinitions.UPLOAD_MAX_EVENT_NAME_CARDINALITY, 500, 2000);
    }

    public final int getMaxParamCount(@Size(min = 1) String pkg) {
        return getClampedIntFlag(pkg, FlagDefinitions.UPLOAD_MAX_PUBLIC_EVENT_PARAMS, 25, 100);
    }

    public static final long getMaxEventsPerBatch() {
        return (Long) FlagDefinitions.UPLOAD_MAX_QUEUE_TIME.resolve(null);
    }

    public static final long getMaxBatchBytes() {
        return (Long) FlagDefinitions.CONFIG_CACHE_TIME.resolve(null);
    }

    @WorkerThread
    public final int getIntFlag(String pkg, Flag flag) {
        if (pkg == null) {
            return ((Integer) flag.resolve(null)).intValue();
        }
        String str = propertyReader.resolve(pkg, flag.getName());
        if (TextUtils.isEmpty(str)) {
            return ((Integer) flag.resolve(null)).intValue();
        }
        try {
            return ((Integer) flag.resolve(Integer.parseInt(str))).intValue();
        } catch (NumberFormatException unused) {
            return ((Integer) flag.resolve(null)).intValue();
        }
    }

    public final boolean isCollectionDeactivated() {
        host.ensureStarted();
        Boolean bFlag = getMetadataBoolean("firebase_analytics_collection_deactivated");
        // Unlike the enabled checks, a missing key here means not deactivated; only an explicit
        // true deactivates.
        return bFlag != null && bFlag.booleanValue();
    }

    public final int getDefaultParamCount() {
        ScreenUtils utils = host.getScreenUtils();
        Boolean bFlag = utils.host.getManager().getUseService();
        // Returns 100 when the SDK version is at least 201500 or when the use-service setting is
        // explicitly false. A null setting with a lower version yields 25.
        if (utils.getSdkVersion() >= 201500 || (bFlag != null && !bFlag.booleanValue())) {
            return 100;
        }
        return 25;
    }

    /** Whether the hub serves other apps from a measurement service process. */
    public final boolean isPackageSide() {
        return host.isRunningInService();
    }

    public final long getVersionCode() {
        host.ensureStarted();
        return 55005L;
    }

    @VisibleForTesting
    public final Boolean getMetadataBoolean(@Size(min = 1) String pkg) {
        // pkg is the metadata key looked up. Bundle.getBoolean yields false for a key whose value
        // is not a boolean.
        Preconditions.checkNotEmpty(pkg);
        Bundle manifestMeta = loadMetadata();
        if (manifestMeta == null) {
            host.getLogger().warning().log(
                    "Failed to load metadata: Metadata bundle is null");
            return null;
        } else if (!manifestMeta.containsKey(pkg)) {
            return null;
        } else {
            return Boolean.valueOf(manifestMeta.getBoolean(pkg));
        }
    }

    @VisibleForTesting
    public final List getSafelistedEvents(@Size(min = 1) String pkg) {
        // The manifest entry analytics.safelisted_events holds a resource id; it is read as an int
        // and then resolved to a string array from the app's resources.
        Preconditions.checkNotEmpty("analytics.safelisted_events");
        Bundle manifestMeta = loadMetadata();
        Integer resourceId;
        if (manifestMeta == null) {
            host.getLogger().warning().log(
                    "Failed to load metadata: Metadata bundle is null");
            resourceId = null;
        } else if (manifestMeta.containsKey("analytics.safelisted_events")) {
            resourceId = Integer.valueOf(manifestMeta.getInt("analytics.safelisted_events"));
        } else {
            resourceId = null;
        }

        if (resourceId == null) {
            return null;
        }

        try {
            String[] events =
                    host.getContext().getResources().getStringArray(resourceId.intValue());
            if (events == null) {
                return null;
            }
            return Arrays.asList(events);
        } catch (Resources.NotFoundException ex) {
            host.getLogger().warning().log(
                    "Failed to load string array from metadata: resource not found", ex);
            return null;
        }
    }

    @VisibleForTesting
    public final Bundle loadMetadata() {
        try {
            if (host.getContext().getPackageManager() == null) {
                host.getLogger().warning().log(
                        "Failed to load metadata: PackageManager is null");
                return null;
            }
            // 128 is PackageManager.GET_META_DATA; without it, metaData is not filled in.
            ApplicationInfo info = PackageHelperFactory.getPackageHelper(host.getContext())
                    .getApplicationInfo(host.getContext().getPackageName(), 128);
            if (info == null) {
                host.getLogger().warning().log(
                        "Failed to load metadata: ApplicationInfo is null");
                return null;
            } else if (info.metaData != null) {
                return info.metaData;
            } else {
                return null;
            }
        } catch (PackageManager.NameNotFoundException exc) {
            host.getLogger().warning().log(
                    "Failed to load metadata: Package name not found", exc);
            return null;
        }
    }

    @WorkerThread
    public final long getLongFlag(String pkg, Flag flag) {
        if (pkg == null) {
            return ((Long) flag.resolve(null)).longValue();
        }
        String str = propertyReader.resolve(pkg, flag.getName());
        if (TextUtils.isEmpty(str)) {
            return ((Long) flag.resolve(null)).longValue();
        }
        try {
            // Same fallback rules as getIntFlag, with the override parsed by Long.parseLong.
            return ((Long) flag.resolve(Long.parseLong(str))).longValue();
        } catch (NumberFormatException unused) {
            return ((Long) flag.resolve(null)).longValue();
        }
    }

    @WorkerThread
    public final double getConfigFlagDouble(String pkg, Flag flag) {
        if (pkg == null) {
            return ((Double) flag.resolve(null)).doubleValue();
        }
        String str = propertyReader.resolve(pkg, flag.getName());
        if (TextUtils.isEmpty(str)) {
            return ((Double) flag.resolve(null)).doubleValue();
        }
        try {
            // Double.parseDouble also accepts forms such as "1e3" and "NaN", and these are passed
            // through to the flag.
            return ((Double) flag.resolve(Double.valueOf(Double.parseDouble(str)))).doubleValue();
        } catch (NumberFormatException unused) {
            return ((Double) flag.resolve(null)).doubleValue();
        }
    }

    @WorkerThread
    public final boolean getBooleanFlag(String pkg, Flag flag) {
        if (pkg == null) {
            return ((Boolean) flag.resolve(null)).booleanValue();
        }
        String str = propertyReader.resolve(pkg, flag.getName());
        if (TextUtils.isEmpty(str)) {
            return ((Boolean) flag.resolve(null)).booleanValue();
        }
        // Only "1" becomes true. Any other non-empty override, including "true", is passed as
        // false rather than falling back to the default.
        return ((Boolean) flag.resolve(Boolean.valueOf("1".equals(str)))).booleanValue();
    }

    @WorkerThread
    public final String getStringFlag(String pkg, Flag flag) {
        if (pkg == null) {
            return (String) flag.resolve(null);
        }
        // No parsing: the raw override, possibly null from the resolver, goes straight to
        // flag.resolve.
        return (String) flag.resolve(propertyReader.resolve(pkg, flag.getName()));
    }

    @WorkerThread
    public final boolean isAppMeasurementLite() {
        if (this.appMeasurementLiteFlag == null) {
            this.appMeasurementLiteFlag = getMetadataBoolean(
                    "app_measurement_lite");
            if (this.appMeasurementLiteFlag == null) {
                this.appMeasurementLiteFlag = Boolean.FALSE;
            }
        }
        // Only the metadata value is cached; the device-restricted check runs on every call. The
        // result is true when the metadata says true or when the host is not device-restricted.
        return this.appMeasurementLiteFlag.booleanValue()
                || !host.isDeviceRestricted();
    }

    // Reads an Android system property through reflection; returns "" on failure.
    public final String getSystemProperty(String name, String value) {
        try {
            Class systemPropertiesClass = Class.forName(
                    "android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getMethod("get",
                    new Class[]{String.class, String.class});
            // Calls the static get(String, String) with "" as its default, so an unset property
            // reads as "". Any reflection failure is logged and also ends as "".
            Object obj = getMethod.invoke(null, new Object[]{name, ""});
            Preconditions.checkNotNull(obj);
            return (String) obj;
        } catch (ClassNotFoundException e) {
            host.getLogger().warning().log(
                    "Could not find SystemProperties class", e);
        } catch (NoSuchMethodException e) {
            host.getLogger().warning().log(
                    "Could not find SystemProperties.get() method", e);
        } catch (IllegalAccessException e) {
            host.getLogger().warning().log(
                    "Could not access SystemProperties.get()", e);
        } catch (InvocationTargetException e) {
            host.getLogger().warning().log(
                    "SystemProperties.get() threw an exception", e);
        }
        return "";
    }

    @WorkerThread
    public final int getClampedIntFlag(String pkg, Flag flag, int min, int max) {
        // The inner min caps at max and the outer max lifts to min: with 25..100, 150 gives 100
        // and 10 gives 25.
        return Math.max(Math.min(getIntFlag(pkg, flag), max), min);
    }

    @EnsuresNonNull({"this.isMainProcess"})
    public final boolean isMainProcess() {
        // Double-checked initialization: the outer test avoids the lock once the value is set, and
        // the inner test stops two threads from both computing it.
        if (this.mainProcessFlag == null) {
            synchronized (this) {
                if (this.mainProcessFlag == null) {
                    ApplicationInfo applicationInfo = host.getContext()
                            .getApplicationInfo();
                    String currentProcessName = ProcessUtils.getProcessName();
                    if (applicationInfo != null) {
                        String str = applicationInfo.processName;
                        // True only when the app's declared process name is non-null and equals
                        // the current process name.
                        this.mainProcessFlag = !(str == null || !str.equals(
                                currentProcessName)) ? Boolean.TRUE :
                                Boolean.FALSE;
                    }
                    // With no ApplicationInfo, the answer defaults to true and a warning is
                    // logged.
                    if (this.mainProcessFlag == null) {
                        this.mainProcessFlag = Boolean.TRUE;
                        host.getLogger().warning().log(
                                "My process not in the list of running processes");
                    }
                }
            }
        }
        return this.mainProcessFlag.booleanValue();
    }

    /**
     * Takes effect for every flag getter from the next call on.
     */
    public final void setPropertyReader(ParamResolver propertyReader) {
        this.propertyReader = propertyReader;
    }
}
