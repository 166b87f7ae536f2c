/*
 * Produces and stores device identifiers: the phone IMEI where the platform level and permission
 * allow it, otherwise a random 32-character hex id from randomId. An id can be kept in PrefsStore
 * under DEVICE_ID_KEY or in a UTF-8 text file under DEVICE_DIR. That file sits on external storage
 * when it is mounted and in the app's files directory otherwise. getDeviceFile picks the path used
 * by both saveDeviceFile and readDeviceFile, so a value written there is read back from the same
 * place while the storage state stays the same.
 */
package app.util;

import androidx.core.content.PermissionChecker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import common.util.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.UUID;

public class DeviceIdUtil {
    public static final String DEVICE_FILE_NAME = "GEETOL_DEVICES";
    public static final String DEVICE_DIR = "aray/cache/devices";
    public static final String DEVICE_ID_KEY = "geetol_device_id";


    public static void saveDeviceFile(String data, Context context) {
        // Null or empty data is ignored and leaves any existing file untouched; otherwise the file
        // is overwritten, not appended.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        File file = getDeviceFile(context);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            Writer out = new OutputStreamWriter(fos, "UTF-8");
            out.write(data);
            // Closing the writer flushes the UTF-8 encoder and closes fos; the quiet close in
            // finally covers the case where write fails first.
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fos);
        }
    }

    /**
     * 转换16进制
     *
     * @param bytes
     * @param up
     * @return
     */
    public static String toHex(byte[] bytes, boolean up) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns a signed byte into 0–255, e.g. byte -1 becomes 255 and
            // prints "ff" rather than a negative value.
            int val = bytes[i] & 0xff;
            // Values below 16 get a leading zero so that every byte takes two characters: 10 gives
            // "0a", and the result is always twice the byte count.
            if (val < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(val));
        }
        if (up) {
            return sb.toString().toUpperCase();
        } else {
            return sb.toString().toLowerCase();
        }
    }

    /**
     * 获取设备数据文件
     *
     * @param context
     * @return
     */
    public static File getDeviceFile(Context context) {
        File file;
        // The location depends on storage state at call time, so a file written on external
        // storage is not found here if storage is later unmounted. Directories are created on
        // demand, but the returned File itself may not exist yet.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File fileDir = new File(Environment.getExternalStorageDirectory(), DEVICE_DIR);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            file = new File(fileDir, DEVICE_FILE_NAME);

        } else {
            File fileDir = new File(context.getFilesDir(), DEVICE_DIR);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            file = new File(fileDir, DEVICE_FILE_NAME);
        }
        return file;
    }

    /**
     * 获取IMEI
     *
     * @param context
     * @return
     */
    @SuppressLint("HardwareIds")
    public static String getImei(Context context) {
        // Only API 28 and below try a hardware id; newer releases always get a fresh random id.
        // Each randomId fallback yields a different value on every call, so a caller that needs a
        // stable id must persist it, for example with saveDeviceId.
        if (Build.VERSION.SDK_INT <= 28) {
            try {
                String imei;
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int state = PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
                if (state == PermissionChecker.PERMISSION_GRANTED) {
                    try {
                        if (telephonyManager != null) {
                            // getImei(int) is looked up by reflection and called for slot 0. If it
                            // is absent or fails, the catch below tries getDeviceId, and falls
                            // back to a random id when that is empty.
                            Method method = telephonyManager.getClass().getMethod("getImei", int.class);
                            imei = (String) method.invoke(telephonyManager, 0);
                            imei = !TextUtils.isEmpty(imei) ? imei : randomId();
                        } else {
                            imei = randomId();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        //处理imei获取失败的问题
                        if (telephonyManager != null) {
                            imei = !TextUtils.isEmpty(telephonyManager.getDeviceId()) ? telephonyManager.getDeviceId() : randomId();
                        } else {
                            imei = randomId();
                        }
                    }
                } else {
                    imei = randomId();
                }
                return imei;
            } catch (Exception e) {
                // Any failure outside the inner fallbacks still ends in a random id, so exceptions
                // do not leave this method.
                e.printStackTrace();
                return randomId();
            }
        }
        return randomId();
    }

    public static String md5(String text, boolean isUp) {
        String hex = "";
        try {
            //获取md5算法对象
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset. MD5 yields 16 bytes, which toHex turns
            // into 32 characters. On any exception the method returns "".
            byte[] hash = digest.digest(text.getBytes());
            hex = toHex(hash, isUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hex;
    }

    /**
     * 随机生成设备id(UUID的md5值)
     */
    public static String randomId() {
        // The UUID's 32 hex digits are hashed without their dashes, so the id is 32 lowercase hex
        // characters with no link to the device.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        return md5(uuid, false);
    }

    public static String getStoredDeviceId() {
        return PrefsStore.getInstance().getString(DEVICE_ID_KEY);
    }

    public static void saveDeviceId(String deviceId) {
        PrefsStore.getInstance().putString(DEVICE_ID_KEY, deviceId);
    }

    /**
     * 读取设备的数据文件
     *
     * @param context
     * @return
     */
    public static String readDeviceFile(Context context) {
        File file = getDeviceFile(context);
        StringBuffer sb = new StringBuffer();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
            Reader in = new BufferedReader(isr);
            int i;
            // Reads one char at a time until read returns -1. A missing or unreadable file gives
            // null, while an empty file gives "", so callers must tell the two apart.
            while ((i = in.read()) > -1) {
                sb.append((char) i);
            }
            in.close();
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fis);
        }
        return null;
    }
}
