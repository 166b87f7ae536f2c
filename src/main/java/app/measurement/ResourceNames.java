package app.measurement;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.R;

import androidx.annotation.Nullable;

/**
 * A util class to read resource package names and string resources.
 */
public final class ResourceNames {
    /**
     * Get the package name configured for this application to use for resource
     * lookups.
     */
    public static String getAppPackageName(Context context) {
        String packageName;
        // The lookup package is the one owning a Play services string resource; if that resource
        // is absent, the app's own package name is used.
        try {
            packageName = context.getResources()
                .getResourcePackageName(R.string.common_google_play_services_unknown_issue);
        } catch (Resources.NotFoundException e) {
            packageName = context.getPackageName();
        }

        return packageName;
    }

    /**
     * Returns the string resource with the given name from the given package,
     * or null when it doesn't exist.
     */
    @Nullable
    public static final String getStringResource(String name, Resources resources, String packageName) {
        int id = resources.getIdentifier(name, "string", packageName);
        String value = null;
        // getIdentifier returns 0 when no such resource exists; a failed read also yields null.
        if (id != 0) {
            try {
                value = resources.getString(id);
            } catch (Resources.NotFoundException ignored) {}
        }
        return value;
    }
}
