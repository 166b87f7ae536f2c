package accountpicker;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.android.gms.common.OooO00o_2;
import com.google.android.gms.internal.common.o000oOoO_2;

import Annotations.NonNull;
import Annotations.Nullable2;

import app.annotations.ElementMarker;
import app.common.internal.KeepAnnotation;
import app.common.internal.MethodMarker;
import app.common.internal.ResolutionIntents;

import app.packageinfo.PackageHelperFactory;

import common.util.DeviceInfo;

/**
 * Holds no state. getInstance returns one shared instance, though the public constructor still
 * allows more.
 */
@KeepAnnotation
@ElementMarker
public class ApiAvailability {

    @ElementMarker
    public static final String DIGEST_TAG = "d";

    @ElementMarker
    public static final int GOOGLE_PLAY_SERVICES_VERSION = OooO00o_2.OooO00o;
    public static final ApiAvailability INSTANCE = new ApiAvailability();

    @ElementMarker
    public static final String NAME_TAG = "n";

    @NonNull
    @ElementMarker
    public static final String GMS_PACKAGE = "com.google.android.gms";

    @NonNull
    @ElementMarker
    public static final String VENDING_PACKAGE = "com.android.vending";

    @ElementMarker
    public ApiAvailability() {
    }

    @NonNull
    @ElementMarker
    public static ApiAvailability getInstance() {
        return INSTANCE;
    }

    @ElementMarker
    public void cancelNotifications(@NonNull Context context) {
        OooO00o_2.OooO00o(context);
    }

    @KeepAnnotation
    @ElementMarker
    public int getApkVersion(@NonNull Context context) {
        return OooO00o_2.OooO0Oo(context);
    }

    @KeepAnnotation
    @ElementMarker
    public int getServicesVersion(@NonNull Context context) {
        return OooO00o_2.OooO0o0(context);
    }

    @Deprecated
    @KeepAnnotation
    @Nullable2
    @ElementMarker
    public Intent getErrorResolutionIntent(int errorCode) {
        // With no context, the limited-device check is skipped and the package name and version
        // parts of the tag stay empty.
        return buildErrorIntent(null, errorCode, null);
    }

    @Nullable2
    @ElementMarker
    public PendingIntent getErrorResolutionPendingIntent(@NonNull Context context, int errorCode, int requestCode) {
        String additional = null;
        // No extra text is passed, so the middle part of the store tag stays empty.
        return getErrorPendingIntent(context, errorCode, requestCode, additional);
    }

    @KeepAnnotation
    @Nullable2
    @ElementMarker
    public Intent buildErrorIntent(@Nullable2 Context context, int errorCode, @Nullable2 String str) {
        // Codes 1 and 2 lead to the store page and 3 to the settings page of the services package.
        // Every other code yields null.
        switch (errorCode) {
            case 1:
            case 2:
                if (context != null && DeviceInfo.isLimitedDevice(context)) {
                    return ResolutionIntents.createDefaultIntent();
                }
                // The tag is "gcore_<version>-<str>-<package>-<versionCode>". Empty parts keep
                // their dashes, so with no context and no str it reads "gcore_N---".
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
                        // If the caller's own package is not found, the version part is left empty
                        // and the intent is still built.
                        sb.append(PackageHelperFactory.getPackageHelper(context).getPackageInfo(context.getPackageName(), 0).versionCode);
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                }
                return ResolutionIntents.createStoreIntent("com.google.android.gms", sb.toString());
            case 3:
                return ResolutionIntents.createPackageSettingsIntent("com.google.android.gms");
            default:
                return null;
        }
    }

    @Nullable2
    @KeepAnnotation
    @ElementMarker
    public PendingIntent getErrorPendingIntent(@NonNull Context context, int errorCode, int requestCode, @Nullable2 String str) {
        Intent resolutionIntent = buildErrorIntent(context, errorCode, str);
        // When a code has no resolution intent, no pending intent is created either.
        if (resolutionIntent == null) {
            return null;
        }
        return o000oOoO_2.OooO00o(context, requestCode, resolutionIntent, o000oOoO_2.OooO00o | 134217728);
    }

    @NonNull
    @ElementMarker
    public String getErrorString(int errorCode) {
        return OooO00o_2.OooO0oO(errorCode);
    }

    @MethodMarker
    @ElementMarker
    public int getAvailability(@NonNull Context context) {
        // Checks against the version constant this library is built with.
        return resolveAvailability(context, GOOGLE_PLAY_SERVICES_VERSION);
    }

    @ElementMarker
    public int resolveAvailability(@NonNull Context context, int buffer) {
        int version = OooO00o_2.OooOOO0(context, buffer);
        // When OooOOOO reports true for the computed code, 18 is returned in its place; otherwise
        // the code passes through unchanged.
        if (OooO00o_2.OooOOOO(context, version)) {
            return 18;
        }
        return version;
    }

    @KeepAnnotation
    @ElementMarker
    public boolean isUserRecoverableError(@NonNull Context context, int errorCode) {
        return OooO00o_2.OooOOOO(context, errorCode);
    }

    @ElementMarker
    public boolean isPackageInstalled(@NonNull Context context, @NonNull String str) {
        return OooO00o_2.OooOo0(context, str);
    }

    @KeepAnnotation
    @ElementMarker
    public boolean isVersionOutdated(@NonNull Context context, int errorCode) {
        return OooO00o_2.OooOOOo(context, errorCode);
    }

    @ElementMarker
    public boolean isResolvableError(int errorCode) {
        return OooO00o_2.OooOOoo(errorCode);
    }

    @ElementMarker
    public void ensurePlayServicesAvailable(@NonNull Context context, int index) throws AvailabilityException, ErrorCodeException {
        OooO00o_2.OooO0OO(context, index);
    }
}
