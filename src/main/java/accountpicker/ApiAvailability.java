/*
 * Wraps the static helpers of GooglePlayServicesUtilLight in an instance API, shared through the
 * INSTANCE singleton, and keeps no state beyond constants. Availability checks run through
 * resolveAvailability, which passes a required version and may swap the result for 18. Error
 * resolution runs from getErrorResolutionPendingIntent through getErrorPendingIntent into
 * buildErrorIntent. buildErrorIntent picks an intent by error code and returns null when it has
 * none, and the PendingIntent methods pass that null on to their callers.
 */
package accountpicker;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.internal.common.zzd;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.ShowFirstParty;
import com.google.android.gms.common.internal.HideFirstParty;
import com.google.android.gms.common.internal.zzt;

import app.packageinfo.PackageHelperFactory;

import com.google.android.gms.common.util.DeviceProperties;

@ShowFirstParty
@KeepForSdk
public class ApiAvailability {

    @KeepForSdk
    public static final String DIGEST_TAG = "d";

    @KeepForSdk
    public static final int GOOGLE_PLAY_SERVICES_VERSION = GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
    /**
     * Shared instance returned by getInstance. The public constructor still allows separate
     * instances, and those hold no state of their own either.
     */
    public static final ApiAvailability INSTANCE = new ApiAvailability();

    @KeepForSdk
    public static final String NAME_TAG = "n";

    @NonNull
    @KeepForSdk
    public static final String GMS_PACKAGE = "com.google.android.gms";

    @NonNull
    @KeepForSdk
    public static final String VENDING_PACKAGE = "com.android.vending";

    @KeepForSdk
    public ApiAvailability() {
    }

    @NonNull
    @KeepForSdk
    public static ApiAvailability getInstance() {
        return INSTANCE;
    }

    @KeepForSdk
    public void cancelNotifications(@NonNull Context context) {
        GooglePlayServicesUtilLight.cancelAvailabilityErrorNotifications(context);
    }

    @ShowFirstParty
    @KeepForSdk
    public int getApkVersion(@NonNull Context context) {
        return GooglePlayServicesUtilLight.getApkVersion(context);
    }

    @ShowFirstParty
    @KeepForSdk
    public int getServicesVersion(@NonNull Context context) {
        // Reports the client library's version code, not the installed package's; getApkVersion
        // gives the installed one.
        return GooglePlayServicesUtilLight.getClientVersion(context);
    }

    @Deprecated
    @ShowFirstParty
    @Nullable
    @KeepForSdk
    public Intent getErrorResolutionIntent(int errorCode) {
        // With no Context, the wearable check and both package fields are skipped, so codes 1 and
        // 2 yield the tracking string "gcore_" plus the version followed by three bare dashes.
        return buildErrorIntent(null, errorCode, null);
    }

    @Nullable
    @KeepForSdk
    public PendingIntent getErrorResolutionPendingIntent(@NonNull Context context, int errorCode, int requestCode) {
        String additional = null;
        // Passing null leaves the extra-text field of the tracking string empty.
        return getErrorPendingIntent(context, errorCode, requestCode, additional);
    }

    @ShowFirstParty
    @Nullable
    @KeepForSdk
    public Intent buildErrorIntent(@Nullable Context context, int errorCode, @Nullable String str) {
        // Codes 1 and 2 share one branch and code 3 has its own; every other code, including 0,
        // returns null.
        switch (errorCode) {
            case 1:
            case 2:
                // The wearable check needs a Context, so it only runs when one is given.
                if (context != null && DeviceProperties.isWearableWithoutPlayStore(context)) {
                    return zzt.zza();
                }
                // Builds a dash-separated string of the version, optional extra text, calling
                // package name and its versionCode. For example, extra "x", package "a.b" and
                // versionCode 7 give "gcore_" + version + "-x-a.b-7". Empty fields keep their
                // dashes, so each field stays in the same position.
                StringBuilder sb = new StringBuilder();
                sb.append("gcore_");
                sb.append(GOOGLE_PLAY_SERVICES_VERSION);
                sb.append("-");
                if (!TextUtils.isEmpty(str)) {
                    sb.append(str);
                }
                sb.append("-");
                if (context != null) {
                    sb.append(context.getPackageName());
                }
                sb.append("-");
                if (context != null) {
                    try {
                        // If the package lookup fails, the versionCode field is left empty and the
                        // intent is still built.
                        sb.append(PackageHelperFactory.getPackageHelper(context).getPackageInfo(context.getPackageName(), 0).versionCode);
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                }
                return zzt.zzb("com.google.android.gms", sb.toString());
            case 3:
                return zzt.zzc("com.google.android.gms");
            default:
                return null;
        }
    }

    @Nullable
    @ShowFirstParty
    @KeepForSdk
    public PendingIntent getErrorPendingIntent(@NonNull Context context, int errorCode, int requestCode, @Nullable String str) {
        Intent resolutionIntent = buildErrorIntent(context, errorCode, str);
        // No intent for this error code means no PendingIntent, so callers must handle null.
        if (resolutionIntent == null) {
            return null;
        }
        return zzd.zza(context, requestCode, resolutionIntent, zzd.zza | 134217728);
    }

    @NonNull
    @KeepForSdk
    public String getErrorString(int errorCode) {
        return GooglePlayServicesUtilLight.getErrorString(errorCode);
    }

    @HideFirstParty
    @KeepForSdk
    public int getAvailability(@NonNull Context context) {
        // The default minimum is the version constant built into this class.
        return resolveAvailability(context, GOOGLE_PLAY_SERVICES_VERSION);
    }

    @KeepForSdk
    public int resolveAvailability(@NonNull Context context, int buffer) {
        // buffer is passed as the version threshold the installed services must meet.
        int version = GooglePlayServicesUtilLight.isGooglePlayServicesAvailable(context, buffer);
        // When isPlayServicesPossiblyUpdating reports true for the computed code, 18 is returned in its place; otherwise
        // the code passes through unchanged.
        if (GooglePlayServicesUtilLight.isPlayServicesPossiblyUpdating(context, version)) {
            return 18;
        }
        return version;
    }

    @ShowFirstParty
    @KeepForSdk
    public boolean isUserRecoverableError(@NonNull Context context, int errorCode) {
        return GooglePlayServicesUtilLight.isPlayServicesPossiblyUpdating(context, errorCode);
    }

    @KeepForSdk
    public boolean isPackageInstalled(@NonNull Context context, @NonNull String str) {
        return GoogleApiAvailabilityLight.getInstance().isUninstalledAppPossiblyUpdating(context, str);
    }

    @ShowFirstParty
    @KeepForSdk
    public boolean isVersionOutdated(@NonNull Context context, int errorCode) {
        return GooglePlayServicesUtilLight.isPlayStorePossiblyUpdating(context, errorCode);
    }

    @KeepForSdk
    public boolean isResolvableError(int errorCode) {
        return GooglePlayServicesUtilLight.isUserRecoverableError(errorCode);
    }

    @KeepForSdk
    public void ensurePlayServicesAvailable(@NonNull Context context, int index) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
        // Returns normally when the check passes and reports failure only through the two declared
        // exceptions.
        GooglePlayServicesUtilLight.ensurePlayServicesAvailable(context, index);
    }
}
