/*
 * Creates one PackageHelper on first use and hands it out through the static sInstance.
 * createHelper is synchronized, so concurrent first calls build only one helper. Later calls
 * return that helper whatever context they pass.
 */
package app.packageinfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;

import com.google.android.gms.common.annotation.KeepForSdk;

import androidx.annotation.VisibleForTesting;

@KeepForSdk
public class PackageHelperFactory {

    public static PackageHelperFactory sInstance = new PackageHelperFactory();
    public @Nullable PackageHelper helper;


    public PackageHelperFactory() {
        this.helper = null;
    }

    /**
     * Returns a {@link PackageHelper} or create one if none exists.
     */
    @KeepForSdk
    @NonNull
    public static PackageHelper getPackageHelper(@NonNull final Context context) {
        return sInstance.createHelper(context);
    }

    @VisibleForTesting
    @NonNull
    public final synchronized PackageHelper createHelper(@NonNull final Context context) {
        if (helper == null) {
            // Uses the application context so the shared helper does not hold a shorter-lived
            // context, and falls back to the given context when that is null.
            Context appContext = context.getApplicationContext() == null ?
                context : context.getApplicationContext();
            helper = new PackageHelper(appContext);
        }

        return helper;
    }
}
