/*
 * Reports whether the app is an instant app and caches the answer for one application context
 * under a class lock. On Oreo and later it asks the package manager. On older releases it checks
 * whether the instant apps runtime class can be loaded. A call with a different application
 * context computes the answer again and replaces the cache.
 */
package app.packageinfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;

import common.util.VersionChecks;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public class InstantAppDetector {

    @Nullable
    public static Boolean lastResult = null;
    public static Context lastContext;

    @KeepForSdk
    public static synchronized boolean isInstantApp(@NonNull final Context context) {

        Context appContext = context.getApplicationContext();

        // This compares identity, so only the same application context object hits the cache.
        if (lastContext != null && lastResult != null && lastContext == appContext) {

            return lastResult;
        }

        // Cleared before the lookup, so if the lookup throws, the next call finds no cached answer
        // and tries again.
        lastResult = null;
        if (VersionChecks.isAtLeastOreo()) {

            lastResult = appContext.getPackageManager().isInstantApp();

        } else {

            // older releases: probe for the instant apps runtime class
            try {

                context.getClassLoader()
                    .loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                lastResult = true;

            } catch (ClassNotFoundException e) {

                lastResult = false;
            }
        }

        lastContext = appContext;
        return lastResult;
    }
}
