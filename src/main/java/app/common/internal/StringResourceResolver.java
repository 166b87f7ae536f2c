/*
 * Looks up string resources by name at run time. The constructor stores the context's Resources
 * and the package that owns a known string resource, and getStringByName resolves names inside
 * that package.
 */
package app.common.internal;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * Util class that fetches string resources based on resource name.
 */
@KeepForSdk
public class StringResourceResolver {
    public final Resources resources;
    public final String packageName;

    public StringResourceResolver(@NonNull Context context) {
        Preconditions.checkNotNull(context);

        resources = context.getResources();
        // Names are then resolved in the package holding this known string, which need not be the
        // context's own package.
        packageName = resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue);
    }

    @KeepForSdk
    @Nullable
    public String getStringByName(@NonNull String resName) {
        int resId = resources.getIdentifier(resName, "string", packageName);
        // getIdentifier returns 0 when no string of that name exists in the package, which is
        // reported as null instead of a lookup exception.
        if (resId == 0) {
            return null;
        }

        return resources.getString(resId);
    }
}
