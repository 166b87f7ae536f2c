/*
 * Gathers the app's identity once, when isPrepared runs, into public fields: package name,
 * version, installer, signing digest, GMP app id and instant-app mode. The other methods call
 * ensureInitialized first and then read those fields; buildAppInfo adds the config's ad and
 * safelist settings, the measurement flag and the stored consent.
 */
package app.measurement;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.google.android.gms.measurement.internal.AppMetadataParcel;

import java.security.MessageDigest;

/**
 * What the app tells the measurement service about itself with every call: its package, version,
 * installer, GMP app id (the google_app_id string resource), signing certificate digest, its
 * measurement and ad settings, and its consent.
 */
public final class ParamsFactory extends BaseInitializer {
    public String appId;
    public String appVersion;
    public long versionCode;
    public String installer;
    public String gmpAppId;
    public long devCertHash;
    public int appMode;

    public ParamsFactory(AppContext appContext) {
        super(appContext);
    }

    @Override
    public final boolean isPrepared() {
        Context context = getContext();
        appId = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        // These defaults remain when the package lookup fails: version and installer stay
        // "unknown" and versionCode stays Integer.MIN_VALUE.
        appVersion = "unknown";
        versionCode = Integer.MIN_VALUE;
        installer = "unknown";
        try {
            String installerPackage = packageManager.getInstallerPackageName(appId);
            // A null installer package is stored as manual_install, the one package named here
            // becomes an empty string, and any other is kept as it is.
            installer = installerPackage == null ? "manual_install" : "com.android.vending".equals(installerPackage) ? "" : installerPackage;
            PackageInfo info = packageManager.getPackageInfo(appId, PackageManager.GET_SIGNATURES);
            if (info.versionName != null) {
                appVersion = info.versionName;
            }
            versionCode = info.versionCode;
            devCertHash = digest(info.signatures);
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            host.getLogger().error().log("Error retrieving package info. appId", AppLogger.formatAppId(appId), e);
        }
        String resource = Utils.getGoogleAppId(context, "google_app_id", null);
        // An empty resource counts as missing, so gmpAppId is either null or non-empty.
        gmpAppId = resource == null || resource.isEmpty() ? null : resource;
        // isInstantApp exists only from API 26, so older devices always report mode 0.
        appMode = Build.VERSION.SDK_INT >= 26 && packageManager.isInstantApp() ? 1 : 0;
        return false;
    }

    /** The first eight bytes of the MD5 of the first signing certificate; 0 without one. */
    public static long digest(Signature[] signatures) {
        MessageDigest md5 = ScreenUtils.getMessageDigest();
        // A missing MD5 algorithm, like a missing signature, yields 0 rather than an exception.
        if (signatures == null || signatures.length == 0 || md5 == null) {
            return 0L;
        }
        byte[] bytes = md5.digest(signatures[0].toByteArray());
        long value = 0L;
        // Big-endian packing: digest bytes 01 02 03 04 05 06 07 08 give 0x0102030405060708. The &
        // 0xffL stops a negative byte, such as 0x80 read as -128, from sign-extending and setting
        // every higher bit.
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (bytes[i] & 0xffL);
        }
        return value;
    }

    /** 0 for an installed app, 1 for an instant app. */
    public final int getAppMode() {
        ensureInitialized();
        return appMode;
    }

    /** The app's data for the service, with the health sample ("count:value") when there is one. */
    public final AppMetadataParcel buildAppInfo(String healthSample) {
        ensureInitialized();
        MeasurementConfig config = host.getConfig();
        // The value is passed negated, and an unset key stays null instead of becoming true or
        // false.
        Boolean allowAdPersonalization = config.getMetadataBoolean("google_analytics_default_allow_ad_personalization_signals");
        // A null consent falls back to G1, the same default the preference wrapper uses.
        String consent = host.getPrefs().consent.get();
        return new AppMetadataParcel(appId, gmpAppId, appVersion, versionCode, installer, config.getVersionCode(), devCertHash,
                healthSample, host.isMeasurementEnabled(), false, null, 0L, 0L, appMode, config.isAdCollectionEnabled(),
                false, null, allowAdPersonalization == null ? null : !allowAdPersonalization, 0L,
                config.getSafelistedEvents("analytics.safelisted_events"), null, consent == null ? "G1" : consent);
    }
}
