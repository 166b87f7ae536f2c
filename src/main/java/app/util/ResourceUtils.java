/*
 * Looks up this app's resource ids by name and type through a static Context that setContext must
 * fill first, since every getter dereferences it directly.
 */
package app.util;

import android.content.Context;

public class ResourceUtils {

  public static Context context;

  public static int getStyleId(String name) {
    // getIdentifier returns 0 when no resource of that name and type exists, so a 0 result means
    // not found; the other id getters behave the same.
    return context.getResources().getIdentifier(name, "style", context.getPackageName());
  }

  public static int getStringId(String name) {
    return context.getResources().getIdentifier(name, "string", context.getPackageName());
  }

  public static int getArrayId(String name) {
    return context.getResources().getIdentifier(name, "array", context.getPackageName());
  }

  public static int getColorId(String name) {
    return context.getResources().getIdentifier(name, "color", context.getPackageName());
  }

  public static int getLayoutId(String name) {
    return context.getResources().getIdentifier(name, "layout", context.getPackageName());
  }

  public static int getViewId(String name) {
    return context.getResources().getIdentifier(name, "id", context.getPackageName());
  }

  public static void setContext(Context context) {
    // Null is ignored; unlike RequestParams.setContext, a later non-null context replaces the
    // earlier one.
    if (context != null) {
      ResourceUtils.context = context;
    }
  }

  public static int getDrawableId(String name) {
    return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
  }


  public static String getStringValue(String name) {
    // An unknown name gives id 0, and getString then throws Resources.NotFoundException.
    return context.getResources().getString(ResourceUtils.getStringId(name));
  }

  public static String getDeviceId() {
    // Delegates to DeviceIdUtil; no context is read here.
    return DeviceIdUtil.getStoredDeviceId();
  }


}
