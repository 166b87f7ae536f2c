/*
 * Keeps one application-wide context for showing toasts from anywhere; init must run first, and
 * only the context from its first call is kept.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static Context context = null;
    public static Toast toast = null;

    //初始化
    public static void init(Context context) {
        if (ToastUtil.context == null) {
            ToastUtil.context = context;
            // This placeholder Toast is replaced by the first showLong or showShort call.
            toast = new Toast(ToastUtil.context);
        }
    }

    /**
     * 显示长Toast
     *
     * @param msg 消息内容
     */
    public static void showLong(String msg) {
        try {
            // Each call builds a fresh Toast; any exception is printed and swallowed, so nothing
            // is shown.
            toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示短Toast
     *
     * @param msg 消息内容
     */
    public static void showShort(String msg) {
        try {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
