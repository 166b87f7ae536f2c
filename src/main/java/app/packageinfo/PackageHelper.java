/*
 * Wraps a Context to answer package and permission questions: permission checks, application and
 * package info, labels and icons, whether the caller is an instant app, and whether a package
 * belongs to a uid. Every method queries the package manager afresh through the held context. The
 * only caching is inside InstantAppDetector. PackageHelperFactory builds one shared instance
 * around the application context.
 */
package app.packageinfo;

import androidx.annotation.NonNull;

import androidx.core.util.Pair;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Process;

import common.util.VersionChecks;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * Utility class to do package-related information.
 */
@KeepForSdk
public class PackageHelper {

    /**
     * The context behind every lookup; when PackageHelperFactory builds the helper, this is the
     * application context.
     */
    public @NonNull final Context context;

    public PackageHelper(@NonNull Context context) {
        this.context = context;
    }

    /**
     * @param permission permission
     * @return PERMISSION_GRANTED or PERMISSION_DENIED
     * @see PackageManager
     */
    @KeepForSdk
    public int checkCallingOrSelfPermission(@NonNull final String permission) {
        // Granted if either the current IPC caller or this process holds the permission; outside
        // an IPC call, only this process is checked.
        return context.checkCallingOrSelfPermission(permission);
    }

    /**
     * @param permission permission
     * @param packageName package name
     * @return PERMISSION_GRANTED or PERMISSION_DENIED
     * @see PackageManager
     */
    @KeepForSdk
    public int checkPermission(@NonNull final String permission,
        @NonNull final String packageName) {
        // Checks the named package rather than the caller, by asking the package manager.
        return context.getPackageManager().checkPermission(permission, packageName);
    }

    /**
     * @return ApplicationInfo
     * {@code android.content.pm.ApplicationInfo}
     * @param packageName package name
     * @throws android.content.pm.PackageManager.NameNotFoundException NameNotFoundException
     * {@code android.content.pm.PackageManager.NameNotFoundException}
     */
    @NonNull
    @KeepForSdk
    public ApplicationInfo getApplicationInfo(@NonNull final String packageName, final int flags)
        throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    /**
     * @param packageName String
     * @return an app label
     * @throws android.content.pm.PackageManager.NameNotFoundException if the package cannot be found
     */
    @KeepForSdk
    @NonNull
    public CharSequence getApplicationLabel(@NonNull final String packageName)
        throws PackageManager.NameNotFoundException {
        // Flags 0 fetch only the basic info, which is enough for the label; an unknown package
        // throws NameNotFoundException before any label is built.
        return context.getPackageManager().getApplicationLabel(
            context.getPackageManager().getApplicationInfo(packageName, 0)
        );
    }

    @NonNull
    @KeepForSdk
    public PackageInfo getPackageInfo(@NonNull final String packageName,
        final int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    /**
     * @param packageName String
     * @return an app label and an app icon
     * @throws android.content.pm.PackageManager.NameNotFoundException if the package cannot be found
     */
    @NonNull
    @KeepForSdk
    public Pair<CharSequence, Drawable> getApplicationLabelAndIcon(@NonNull final String packageName)
        throws PackageManager.NameNotFoundException {
        // A single info lookup feeds both the label and the icon, so there is no second query for
        // the package.
        ApplicationInfo applicationInfo =
            context.getPackageManager().getApplicationInfo(packageName, 0);
        return Pair.create(context.getPackageManager().getApplicationLabel(applicationInfo),
            context.getPackageManager().getApplicationIcon(applicationInfo));
    }

    @KeepForSdk
    public boolean isCallerInstantApp() {
        // is this process caller?
        if (Binder.getCallingUid() == Process.myUid()) {
            // The same uid means the call came from this app itself, so the cached detector
            // answers for the held context.
            return InstantAppDetector.isInstantApp(context);
        }

        // The per-package isInstantApp query exists only from Oreo on, so on older releases
        // another process is reported as not instant.
        if (VersionChecks.isAtLeastOreo()) {
            // other process caller
            String callerPkgName = context.getPackageManager()
                .getNameForUid(Binder.getCallingUid());

            // A null name means the uid is unknown, and the code falls through to false.
            if (callerPkgName != null) {
                return context.getPackageManager().isInstantApp(callerPkgName);
            }
        }

        return false;
    }

    @TargetApi(19)
    public final boolean isPackageForUid(final int uid, @NonNull final String packageName) {
        // From KitKat on, AppOpsManager.checkPackage verifies ownership; older releases compare
        // against the list of packages for the uid.
        if (VersionChecks.isAtLeastKitKat()) {
            try {
                AppOpsManager appOpsManager =
                    (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

                // This exception is not caught by the SecurityException handler, so a missing
                // service reaches the caller instead of returning false.
                if (appOpsManager == null) {
                    throw new NullPointerException("context.getSystemService" +
                        "(Context.APP_OPS_SERVICE) is null");
                }
                // throws SecurityException if the package does not belong to the uid
                appOpsManager.checkPackage(uid, packageName);
                return true;
            } catch (SecurityException e) {
                return false;
            }
        } else {
            String[] packageNames  = context.getPackageManager().getPackagesForUid(uid);

            // A null name or an unknown uid counts as no match.
            if (packageName == null || packageNames == null) {
                return false;
            }

            // Exact, case-sensitive match against each package sharing the uid; for example, a uid
            // with [a.b, c.d] and name c.d returns true on the second entry.
            for (int i = 0; i < packageNames.length; i++) {

                if (packageName.equals(packageNames[i])) {
                    return true;
                }
            }
        }

        // Reached only on the pre-KitKat path when no entry matched.
        return false;
    }

}
