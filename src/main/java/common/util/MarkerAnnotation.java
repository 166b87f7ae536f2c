/*
 * Declares a member-free annotation type that carries the keep-for-SDK marker.
 */
package common.util;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public @interface MarkerAnnotation {
}
