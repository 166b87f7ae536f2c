/*
 * Static helpers for the app: random strings, Base64 bitmap conversion, dotted-version comparison,
 * hex formatting, network and permission checks, and accessors over the PrefsStore singleton. Many
 * methods read or write PrefsStore, so PrefsStore.getInstance().init must have run before they are
 * called. getOssConfig and getOssParam turn the stored OSS parameter into an AliOssBean in three
 * steps: DefaultParamDecoder decodes it, DesUtil decrypts it and Gson parses it as JSON.
 * getDeviceId and setDeviceId share the "getdevice" flag and the "getDevicekey" entry, so a
 * generated or supplied id persists across calls.
 */
package app.util;

import androidx.core.content.PermissionChecker;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.gtdev5.geetolsdk.mylibrary.beans.AliOssBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import app.codec.DefaultParamDecoder;
import app.codec.DesUtil;
import app.codec.StreamDecoder;
import app.config.PrefKeys;

import com.google.gson.Gson;

public class AppUtil {
    /**
     * Shared digest that getDeviceId replaces with a fresh MD5 instance on each call; it stays
     * null until the first such call.
     */
    public static MessageDigest md5Digest;
    /**
     * Builds the string one position at a time. A coin flip picks letter or digit; for a letter a
     * second flip picks base 65 (uppercase) or 97 (lowercase) and nextInt(26) picks the offset.
     * For size 3 a possible result is "a7Q"; size 0 or a negative size returns "".
     */
    public static String randomString(int size) {
        String randomStr = "";
        Random r = new Random();
        for (int i = 0; i < size; i++) {
            String kind;
            if (r.nextInt(2) % 2 == 0) {
                kind = "char";
            } else {
                kind = "num";
            }
            if ("char".equalsIgnoreCase(kind)) {//字母
                int letterBase = r.nextInt(2) % 2 == 0 ? 65 : 97;
                randomStr += (char) (r.nextInt(26) + letterBase);
            } else if ("num".equalsIgnoreCase(kind)) {//数字
                randomStr += String.valueOf(r.nextInt(10));
            }
        }

        return randomStr;
    }


    /**
     * Decodes Base64 text into bytes and then into a Bitmap; any exception, such as malformed
     * Base64, is printed and yields null, and BitmapFactory also returns null for bytes that are
     * not an image.
     */
    public static Bitmap decodeBitmap(String bitmapStr) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(bitmapStr, Base64.DEFAULT);
            bitmap =
                    BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    /**
     * Returns Base64 of a JPEG copy of the bitmap, lowering quality until the output fits the size
     * limit; a null bitmap gives "".
     */
    public static String encodeBitmap(Bitmap bitmap) {
        if (bitmap == null) return "";
        String img = "";
        ByteArrayOutputStream imageOutput = null;
        try {
            imageOutput = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imageOutput);
            int options = 100;
            // Integer division means the loop runs while the output is 501 KB or more (at least
            // 513,024 bytes). Each pass recompresses at the current quality and then lowers it by
            // 5, so quality runs 100, 95, ... 5. The loop stops after the pass at 5 even if the
            // output is still large.
            while (imageOutput.toByteArray().length / 1024 > 500) {
                // Without the reset, each attempt would be appended to the bytes of the previous
                // one.
                imageOutput.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, imageOutput);
                if (options > 5)
                    options -= 5;
                else {
                    break;
                }
            }
            byte[] imageBytes = imageOutput.toByteArray();
            img = Base64.encodeToString(imageBytes, Base64.DEFAULT);
            imageOutput.flush();
            imageOutput.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so the second close after the one in
            // the try block is harmless.
            if (imageOutput != null) {
                try {
                    imageOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return img;
    }

    /**
     * Compares numeric parts left to right and returns true at the first part of version that is
     * larger. Parts past the shorter array are ignored: "1.2.1" vs "1.2" and equal versions both
     * return false, while "1.10" vs "1.9" returns true because parts compare as ints. A
     * non-numeric part throws NumberFormatException.
     */
    public static boolean isVersionNewer(String version, String comparedVersion){
        String[] versionParts = version.split("[.]");
        String[] comparedParts = comparedVersion.split("[.]");

        for(int i=0;i<versionParts.length;i++) {
            if(i<comparedParts.length) {
                int part = Integer.parseInt(versionParts[i]);
                int comparedPart = Integer.parseInt(comparedParts[i]);
                if (part > comparedPart) {
                    return true;
                } else if (part == comparedPart) {
                    continue;
                } else {
                    return false;
                }
            }
        }

        return false;
    }
    public static String bytesToHex(byte[] bytes){
        String str = "";
        for(int i = 0; i < bytes.length; ++i){
            // Masking with 255 maps a signed byte to 0..255, so -1 becomes 255 ("ff"). Padding
            // single digits gives two lowercase hex characters per byte, e.g. {10, -1} becomes
            // "0aff".
            int hexInt = 255 & bytes[i];
            String strTemp = Integer.toHexString(hexInt);
            if (strTemp.length() == 1){
                str = str + "0" + strTemp;
            }else{
                str += strTemp;
            }
        }
        return str;
    }
    public static String formatDate(String format) {
        // Uses the default locale and time zone; an invalid pattern throws
        // IllegalArgumentException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(new Date());
    }

    /**
     * Returns null when the decoded parameter is empty or missing. Gson's exception on malformed
     * JSON is not caught here.
     */
    public static AliOssBean getOssConfig(){
        if (!TextUtils.isEmpty(getOssParam())){
            Gson gson = new Gson();
            String str = getOssParam();
            AliOssBean ossConfig = gson.fromJson(str, AliOssBean.class);
            return ossConfig;
        }
        return null;
    }

    /**
     * Reads the stored value, decodes it with DefaultParamDecoder, decrypts it with DesUtil and
     * returns the bytes as a string in the default charset. Returns null when nothing is stored,
     * when decryption yields null or when an IOException is caught.
     */
    public static String getOssParam() {
        if (!TextUtils.isEmpty(PrefsStore.getInstance().getString(PrefKeys.ALI_OSS_PARAM))) {
            String str = PrefsStore.getInstance().getString(PrefKeys.ALI_OSS_PARAM);
            StreamDecoder streamDecoder = new DefaultParamDecoder();
            try {
                byte[] decrypted = DesUtil.decrypt(streamDecoder.decodeString(str));
                return decrypted != null ? new String(decrypted) : null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Picks the id by permission and by the "getdevice" flag, which defaults to true. With
     * READ_PHONE_STATE granted and the flag set, it reads the telephony id on every call without
     * storing it. Without the permission and with the flag set, it generates an MD5 id, stores it
     * under "getDevicekey" and clears the flag. Once the flag is false, both branches return the
     * stored key, or "" when none is stored.
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        String deviceId="";
        Boolean fetchDevice= PrefsStore.getInstance().getBoolean("getdevice",true);
        try {
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (PermissionChecker.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED) {
            //读的到的权限，直接调用方法

            if (fetchDevice){
                try {
                    Class<?> telephonyManagerClass = tm.getClass();
                    // Looks up getImei(int) by reflection and asks for slot 0; if the method is
                    // absent or the invoke fails, getDeviceId is used instead.
                    Method getImeiMethod = telephonyManagerClass.getMethod("getImei", int.class);
                    deviceId = (String) getImeiMethod.invoke(tm, 0);
                } catch (Exception e) {
                    deviceId = tm.getDeviceId();
                    e.printStackTrace();
                }

            }else {
                if (PrefsStore.getInstance().getString("getDevicekey").equals("")||PrefsStore.getInstance().getString("getDevicekey")==null){
                    deviceId="";
                }else {
                    deviceId= PrefsStore.getInstance().getString("getDevicekey");
                }
            }


        }else{
            if (fetchDevice){
                // The key is the yyyyMMdd date followed by 128 characters from randomString, 136
                // characters in all. Its 16-byte MD5 becomes a 32-character hex id through
                // bytesToHex.
                String key = formatDate("yyyyMMdd")+randomString(128);
                String md5Key = key.replace("\n","").replace("\\s","");
                md5Digest.update(md5Key.getBytes());
                String md5 = bytesToHex(md5Digest.digest());
                PrefsStore.getInstance().putString("getDevicekey",md5);
                deviceId = md5;
                // With the flag cleared, every later call, with or without the permission, takes a
                // stored-key branch and returns the same id.
                PrefsStore.getInstance().putBoolean("getdevice",false);

            }else {
                if (PrefsStore.getInstance().getString("getDevicekey").equals("")||PrefsStore.getInstance().getString("getDevicekey")==null){
                    deviceId="";
                }else {
                    deviceId= PrefsStore.getInstance().getString("getDevicekey");
                }

            }

        }
        return deviceId;

    }
    public static String getUserHead(){
        // getString returns "" for a missing entry, so this is "" until saveUser has run.
        String userHead = PrefsStore.getInstance().getString(PrefKeys.USER_HEAD);
        return userHead;

    }

    public static String getUserId(){
        String userId = PrefsStore.getInstance().getString(PrefKeys.USER_ID);
        // Never returns null: a missing or empty entry gives "".
        return TextUtils.isEmpty(userId) ? "" : userId;

    }
    public static String getUserKey(){
        String userKey = PrefsStore.getInstance().getString(PrefKeys.USER_KEY);
        return TextUtils.isEmpty(userKey) ? "" : userKey;

    }

    public static boolean isNullOrEmpty(final String s) {
        // The literal text "null" also counts as empty; the check is case-sensitive, so "NULL"
        // does not.
        return s == null || s.equals("") || s.equals("null");
    }
    /**
     * Returns the versionName from the PackageInfo, or "" if the lookup throws.
     */
    public static String getAppVersionName(Context context){
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * True as soon as any network reported by getAllNetworkInfo is CONNECTED. False when the
     * service or the array is null, or when any exception is thrown.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean netstate = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            netstate = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return netstate;
    }

    /**
     * Below Lollipop returns false; otherwise true only if at least one activity resolves the
     * usage-access settings intent.
     */
    public static boolean isUsageAccessSupported(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if (infos.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     *  验证手机号是否正确
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        if (phoneNumber == null) {
            return false;
        }

        // The whole string must be 11 digits: 1, then one of 3, 5, 7 or 8, then nine more. For
        // example "13000000000" passes, and "12000000000" or any string with a leading "+" fails.
        String regex = "[1][3578]\\d{9}";

        return phoneNumber.matches(regex);
    }
    public static boolean isNotEmpty(String s){
        // Because it inverts isNullOrEmpty, the text "null" counts as empty here too.
        return !isNullOrEmpty(s);
    }
    /**
     * Before KitKat returns true without checking. Otherwise it asks AppOpsManager about the
     * usage-stats op for the app's uid and returns true only for MODE_ALLOWED. Other modes,
     * including MODE_DEFAULT, and any exception give false.
     */
    public static boolean hasUsageStatsPermission(Context context) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                appOpsManager.checkOpNoThrow("android:get_usage_stats", applicationInfo.uid, applicationInfo.packageName);
                result = (appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                e.printStackTrace();
                return false;

            }

        } else {
            return true;
        }
        return result;
    }
    /**
     * Stores an id supplied from outside and clears the "getdevice" flag, so getDeviceId returns
     * this value from then on instead of reading or generating one. Null or empty input throws
     * IllegalArgumentException.
     */
    public static void setDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            throw new IllegalArgumentException("设备id不能为空");
        }
        PrefsStore.getInstance().putBoolean("getdevice",false);
        PrefsStore.getInstance().putString("getDevicekey",deviceId);
    }

    /**
     * Same scan as isNetworkConnected, but a network counts only if it is TYPE_WIFI and reports
     * isConnected.
     */
    public static boolean isWifiConnected(Context context) {
        boolean netstate = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getType()==(ConnectivityManager.TYPE_WIFI) && info[i].isConnected()) {
                            netstate = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return netstate;

    }
    /**
     * Linear scan of getInstalledPackages(0) for an exact match on a fixed package name; false
     * when the list is null or has no match.
     */
    public static boolean isWeChatInstalled(Context context) {

        PackageManager pm = context.getPackageManager();

        List<PackageInfo> info = pm.getInstalledPackages(0);
        if (info != null) {

            for (int i = 0; i < info.size(); i++) {

                String packageName = info.get(i).packageName;

                if (packageName.equals("com.tencent.mm")) {

                    return true;

                }

            }

        }
        return false;

    }
    /**
     * Puts "," between elements with no trailing separator: ["a","b"] gives "a,b", an empty list
     * gives "" and a null element appears as "null". A null list throws.
     */
    public static String joinWithComma(List<String> list) {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i < list.size() - 1) {
                str.append(list.get(i)).append(",");
            } else {
                str.append(list.get(i));
            }
        }
        return str.toString();
    }

    public static void setOssParam(String str) {
        // Stores the value as given; getOssParam later expects a form that its decoder and DesUtil
        // can reverse.
        PrefsStore.getInstance().putString(PrefKeys.ALI_OSS_PARAM,str);
    }

    /**
     * Each field is committed separately and read back by getUserId, getUserKey and getUserHead.
     */
    public static void saveUser(String user_id,String user_key,String user_head){
        PrefsStore.getInstance().putString(PrefKeys.USER_ID,user_id);
        PrefsStore.getInstance().putString(PrefKeys.USER_KEY,user_key);
        PrefsStore.getInstance().putString(PrefKeys.USER_HEAD,user_head);
    }

}
