/*
 * Wraps Android runtime permission checks and requests. Check methods query the current grant
 * state and answer through PermissionCallback. They call onGranted when nothing is missing,
 * onRationale when at least one missing permission should be explained, and onDenied otherwise.
 * Request methods pass permissions to ActivityCompat.requestPermissions, and the user's answer
 * arrives later in the Activity's onRequestPermissionsResult with the same request code, where
 * handlePermissionResult maps it onto a PermissionCallback. A GrantedCallback runs only when
 * everything is already granted, never after a request.
 */
package app.util;

import androidx.core.app.ActivityCompat;

import androidx.core.content.PermissionChecker;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * des:权限相关的工具类
 */
public class PermissionUtil {
    /**
     * Exactly one method is called per check. The varargs carry the permissions concerned: the
     * missing ones or the full requested set, depending on which check method is used.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied(String... s);

        void onRationale(String... s);
    }

    public interface GrantedCallback {
        void onAllGranted();
    }

    /**
     * Request code used by hasStoragePermissions; match it in onRequestPermissionsResult to
     * recognise that request.
     */
    public static final int REQUEST_CODE = 1133;

    /**
     * 权限列表
     */
    public static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * 判断权限是已否正常通过;
     *
     * @param context            上下文
     * @param permission 要请求的权限
     * @return
     */
    public static boolean hasPermission(Context context, String permission) {
        return PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * 批量请求权限，不继续验证回调
     *
     * @param context
     * @param permissions
     * @param requestCode
     */
    public static void requestPermissions(Context context, String[] permissions, int requestCode) {
        // Only permissions not yet granted are requested. No callback follows, so the outcome must
        // be read in onRequestPermissionsResult.
        List<String> lack = getDeniedPermissions(context, permissions);
        requestPermissionsList(context, lack, requestCode);
    }

    /**
     * 批量申请权限,包含回调
     * <pre>
     *     参数permissions是一个权限的数组,由{@link Manifest}类型的常量组成，权限的每一项的申请将在用户同意的情况下进行
     * </pre>
     *
     * @param context
     * @param permissions
     * @param requestCode
     * @param callback
     */
    public static void requestPermissionsOrRun(Context context, String[] permissions,
                                               int requestCode, GrantedCallback callback) {
        List<String> lack = getDeniedPermissions(context, permissions);
        // With nothing missing, the callback runs at once and no dialog appears. Otherwise the
        // callback is not kept and will not run after the user grants.
        if (lack.size() == 0) {
            callback.onAllGranted();
            return;
        }
        requestPermissionsList(context, lack, requestCode);
    }

    /**
     * 检查单个权限
     * <pre>
     *     参数permission是一个权限的字符串常量，可以通过{@Link Manifest}来获取,默认情况下，不会继续申请权限后的回调
     * </pre>
     *
     * @param context
     * @param permission
     * @param requestCode
     */
    public static void requestPermission(Context context, String permission, int requestCode) {
        if (hasPermission(context, permission)) {
            return;
        }
        requestSinglePermission(context, permission, requestCode);
    }

    /**
     * 检查单个权限，包含回调
     * <pre>
     *     参数permission是一个权限的字符串常量，可以通过{@Link Manifest}来获取
     * </pre>
     *
     * @param context
     * @param permission
     * @param requestCode
     * @param callback
     */
    public static void requestPermissionOrRun(Context context, String permission, int requestCode, GrantedCallback callback) {
        if (hasPermission(context, permission)) {
            callback.onAllGranted();
            return;
        }
        requestSinglePermission(context, permission, requestCode);
    }


    /**
     * 检查单个权限
     *
     * @param permission
     * @param callback
     */
    public static void checkPermission(Context context, String permission, PermissionCallback callback) {
        if (hasPermission(context, permission)) {
            callback.onGranted();
        } else {
            // onRationale is chosen only when the Activity reports that an explanation should be
            // shown. When it reports false, for example on a first request, onDenied is used.
            if (shouldShowRationale(context, permission)) {
                callback.onRationale(permission);
            } else {
                callback.onDenied(permission);
            }
        }
    }

    /**
     * 批量检查权限
     *
     * @param context
     * @param permissions
     * @param callback
     */
    public static void checkPermissions(Context context, String[] permissions, PermissionCallback callback) {
        List<String> lack = getDeniedPermissions(context, permissions);
        if (lack.size() != 0) {
            boolean rationale = false;
            // One missing permission that needs a rationale is enough to report onRationale for
            // the whole missing set. For example, two missing permissions where only the second
            // needs a rationale still give onRationale with both.
            for (int i = 0; i < lack.size(); i++) {
                if (shouldShowRationale(context, lack.get(i))) {
                    rationale = true;
                    break;
                }
            }
            String[] deniedArray = lack.toArray(new String[lack.size()]);
            if (rationale) {
                callback.onRationale(deniedArray);
            } else {
                callback.onDenied(deniedArray);
            }
        } else {
            callback.onGranted();
        }
    }

    /**
     * 检查并获取当前权限向量里权限未被授权的权限
     *
     * @param context     上下文
     * @param permissions 指定权限向量数组
     * @return 当前权限向量里权限未被授权的权限列表
     */
    public static List<String> getDeniedPermissions(Context context, String[] permissions) {
        List<String> denyPermissions = new ArrayList<>();
        // Keeps input order and any duplicates. An empty input array gives an empty list, which
        // every caller here treats as all granted.
        for (int i = 0; i < permissions.length; i++) {
            if (!hasPermission(context, permissions[i])) {
                denyPermissions.add(permissions[i]);
            }
        }
        return denyPermissions;
    }


    /**
     * 批量检查权限,回调中传入的是全部指定权限
     *
     * @param context
     * @param permissions
     * @param callback
     */
    public static void checkAllPermissions(Context context, String[] permissions, PermissionCallback callback) {
        List<String> lack = getDeniedPermissions(context, permissions);
        if (lack.size() != 0) {
            boolean rationale = false;

            // 如果permissions中只要一个权限请求时有引导需求，就认为是Rationale
            for (int i = 0; i < lack.size(); i++) {
                if (shouldShowRationale(context, lack.get(i))) {
                    rationale = true;
                    break;
                }
            }
            if (rationale) {
                // Unlike checkPermissions, the callback receives the full input array, already
                // granted entries included.
                callback.onRationale(permissions);
            } else {
                callback.onDenied(permissions);
            }
        } else {
            callback.onGranted();
        }
    }

    /**
     * 当前权限是否需要向用户解释
     *
     * @param context    上下文
     * @param permission 指定权限
     * @return true: 向用户提示
     */
    public static boolean shouldShowRationale(Context context, String permission) {
        // The cast requires context to be an Activity, and any other Context throws
        // ClassCastException. The same precondition holds for every request method in this class.
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
            return true;
        }
        return false;
    }

    /**
     * 权限回调处理
     *
     * @param context      上下文
     * @param permission   指定权限
     * @param grantResults 授权结果集
     * @param callback
     */
    public static void handlePermissionResult(Context context, String permission,
                                              int[] grantResults, PermissionCallback callback) {
        // Only the first grant result is examined, so this suits single-permission requests. An
        // empty result array, as when a request is interrupted, counts as not granted.
        if (isGranted(grantResults)) {
            callback.onGranted();
        } else if (shouldShowRationale(context, permission)) {
            callback.onRationale(permission);
        } else {
            callback.onDenied(permission);
        }
    }

    public static void requestPermissionsList(Context context, List permissionList, int requestCode) {
        // The list may hold only Strings, since it is copied into a String array before the
        // request.
        String[] array = (String[]) permissionList.toArray(new String[permissionList.size()]);
        requestPermissionArray(context, array, requestCode);
    }

    public static void requestSinglePermission(Context context, String permission, int requestCode) {
        ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
    }

    public static void requestPermissionArray(Context context, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
    }

    /**
     * 检测是否拥有该权限 true:有权限
     *
     * @param grantResults 授权结果集
     * @return
     */
    public static boolean isGranted(int[] grantResults) {
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }


    public static boolean hasUsageStatsPermission(Context context) {
        boolean result = true;
        // Below KitKat no check is made and true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
                // The mode is read twice, and only this second check, with the literal op string,
                // decides the result. Any exception, such as the package lookup failing, gives
                // false.
                mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", applicationInfo.uid, applicationInfo.packageName);
                result = (mode == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                e.printStackTrace();

                result = false;
            }
        }
        return result;

    }

    /**
     * 是否可以查看权限信息
     *
     * @param context
     * @return true表示可用
     */
    public static boolean isUsageAccessSettingAvailable(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        Intent usageStatsIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        PackageManager pm = context.getPackageManager();
        // True when at least one activity can handle the usage-access settings intent; below
        // Lollipop it is treated as unavailable.
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(usageStatsIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfos.size() > 0;
    }

    /**
     * 打开应用的详情设置
     *
     * @param context
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets this start from a non-Activity context such as the Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On API 9 and up the standard details screen opens for this package; the other branch
        // targets older releases through the legacy settings component.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }


    public static boolean hasStoragePermissions(Context context) {
        // Besides checking, this starts a request with REQUEST_CODE when storage permissions are
        // missing, and returns false at once, before the user answers. Call it again after the
        // result to get true.
        List<String> lack = getDeniedPermissions(context, PERMISSIONS_STORAGE);
        if (lack.size() != 0) {
            requestPermissions(context, PERMISSIONS_STORAGE, REQUEST_CODE);
            return false;
        }
        return true;
    }
}
