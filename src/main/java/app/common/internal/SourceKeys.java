/*
 * Two public string constants whose values are "url" and "local"; the class has no other members.
 */
package app.common.internal;

import androidx.annotation.NonNull;
import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public final class SourceKeys {
    @KeepForSdk
    @NonNull
    public static final String URL  = "url";
    @KeepForSdk
    @NonNull
    public static final String LOCAL = "local";

}
