package app.packageinfo;

import Annotations.NonNull;
import Annotations.Nullable2;

import android.content.Context;

import app.annotations.ElementMarker;

import common.util.VisibleForTestingAnnotation;

@ElementMarker
public class PackageHelperFactory {

    /**
     * Public and non-final, so the shared instance can be replaced; getPackageHelper always goes
     * through it.
     */
    public static PackageHelperFactory sInstance = new PackageHelperFactory();
    public @Nullable2 PackageHelper helper;


    public PackageHelperFactory() {
        this.helper = null;
    }

    /**
     * Returns a {@link PackageHelper} or create one if none exists.
     */
    @ElementMarker
    @NonNull
    public static PackageHelper getPackageHelper(@NonNull final Context context) {
        return sInstance.createHelper(context);
    }

    @VisibleForTestingAnnotation
    @NonNull
    public final synchronized PackageHelper createHelper(@NonNull final Context context) {
        if (helper == null) {
            // The cached helper holds the application context where one exists, and falls back to
            // the given context only when that is null.
            Context appContext = context.getApplicationContext() == null ?
                context : context.getApplicationContext();
            helper = new PackageHelper(appContext);
        }

        return helper;
    }
}
