/*
 * Reads package data through the helper from PackageHelperFactory. getPackageInfo fetches a
 * PackageInfo with flag 128 and turns an unknown package into null. getGmsVersion builds on it to
 * read one integer meta-data entry, falling back to -1. isDisabled is a constant false.
 */
package common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.common.annotation.KeepForSdk;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.packageinfo.PackageHelperFactory;

@KeepForSdk
public class PackageMetadata {

  @KeepForSdk
  public static boolean isDisabled() {
    return false;
  }

  /*
   * Reads the "com.google.android.gms.version" meta-data value of the given package, or -1.
   */
  @KeepForSdk
  public static int getGmsVersion(@NonNull Context context, @NonNull String packageName) {
    // -1 is returned when the package is unknown, has no ApplicationInfo or meta-data bundle, or
    // lacks the key, so callers cannot tell these cases apart.
    PackageInfo packageInfo = getPackageInfo(context, packageName);
    if (packageInfo != null) {
      ApplicationInfo applicationInfo = packageInfo.applicationInfo;
      if (applicationInfo != null) {
        Bundle metaData = applicationInfo.metaData;
        if (metaData != null) {
          return metaData.getInt("com.google.android.gms.version", -1);
        }
      }
    }
    return -1;
  }

  @Nullable
  @KeepForSdk
  public static PackageInfo getPackageInfo(@NonNull Context context, @NonNull String packageName) {
    // Only NameNotFoundException is caught. It yields null, so callers test for null instead of
    // catching.
    try {
      return PackageHelperFactory.getPackageHelper(context).getPackageInfo(packageName, 128);
    } catch (PackageManager.NameNotFoundException ignored) {
    }
    return null;
  }
}
