/*
 * Builds the content URI the flag provider uses for a given configuration package.
 */
package app.measurement.bridge;

import android.net.Uri;

/**
 * Content URIs of the flag provider, one per configuration package.
 */
public final class PackageUris {
    public static final String AUTHORITY = "com.google.android.gms.phenotype";

    public static Uri forPackage(String packageName) {
        // Uri.encode escapes characters that are reserved in a path, so a name like
        // com.example.app stays unchanged and becomes the single last path segment.
        return Uri.parse("content://" + AUTHORITY + "/" + Uri.encode(packageName));
    }
}
