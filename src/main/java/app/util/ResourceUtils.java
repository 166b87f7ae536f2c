package app.util;

import android.content.Context;

/**
 * Looks up resource ids by name in the package of the stored context. Every method needs
 * setContext to have received a non-null context first.
 */
public class ResourceUtils {

  public static Context context;

  /**
   * getIdentifier returns 0 when no resource of that name and type exists.
   */
  public static int getStyleId(String str) {
    return context.getResources().getIdentifier(str, "style", context.getPackageName());
  }

  public static int getStringId(String str) {
    return context.getResources().getIdentifier(str, "string", context.getPackageName());
  }

  public static int getArrayId(String str) {
    return context.getResources().getIdentifier(str, "array", context.getPackageName());
  }

  public static int getColorId(String str) {
    return context.getResources().getIdentifier(str, "color", context.getPackageName());
  }

  public static int getLayoutId(String str) {
    return context.getResources().getIdentifier(str, "layout", context.getPackageName());
  }

  public static int getViewId(String str) {
    return context.getResources().getIdentifier(str, "id", context.getPackageName());
  }

  /**
   * A null argument leaves the stored context unchanged.
   */
  public static void setContext(Context context) {
    if (context != null) {
      ResourceUtils.context = context;
    }
  }

  public static int getDrawableId(String str) {
    return context.getResources().getIdentifier(str, "drawable", context.getPackageName());
  }


  /**
   * Throws Resources.NotFoundException when no string resource has this name, because the id is
   * then 0.
   */
  public static String getStringValue(String appid) {
    return context.getResources().getString(ResourceUtils.getStringId(appid));
  }

  public static String getDeviceId() {
    return DeviceIdUtil.getStoredDeviceId();
  }


}
