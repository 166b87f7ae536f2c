/*
 * Static getters for the brand, model, screen size in pixels, system release and HTTP user agent.
 * All are read from Build, the context's display metrics, or system properties.
 */
package app.util;

import android.content.Context;
import android.os.Build;

/** What the device tells the backend about itself when it registers. */
class DeviceInfo {

    static String getBrand() {
        return Build.BRAND;
    }

    static String getModel() {
        return Build.MODEL;
    }

    static int getWidthPix(Context context) {
        // Reads the display metrics of the context's resources. The result follows that context's
        // current configuration.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    static int getHeightPix(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The system's release, e.g. "15". */
    static String getVersionCode() {
        return Build.VERSION.RELEASE;
    }

    static String getAgent(Context context) {
        // The context argument is not used. System.getProperty answers null when http.agent is not
        // set.
        return System.getProperty("http.agent");
    }
}
