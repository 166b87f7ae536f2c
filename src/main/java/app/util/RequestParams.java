/*
 * Builds the form fields for server requests as string maps. buildBaseParams collects the shared
 * fields: appid from a string resource, sign, the device id, and the user id and key. Every
 * builder but buildBaseParams and buildSignedParams starts from it, directly or through
 * buildUserParams, then adds its own keys, which win on any clash. A new HashMap is returned on
 * each call. The static contexts here and in ResourceUtils must be set before building, as appid,
 * device and version fields are read through them.
 */
package app.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    /**
     * Set through setContext; read by buildDeviceParams and buildCodeParams.
     */
    public static Context context;

    public static Map<String, String> buildBaseParams() {
        Map<String, String> params = new HashMap<>();
        // getStringValue throws if no string resource named appid exists, and fails while
        // ResourceUtils.context is unset.
        params.put("appid", ResourceUtils.getStringValue("appid"));
        // HashMap accepts a null value, so the sign key is present but holds null.
        params.put("sign", null);
        params.put("device", DeviceIdUtil.getStoredDeviceId());

        params.put("user_id", AppUtil.getUserId());
        params.put("user_key", AppUtil.getUserKey());

        return params;
    }

    /**
     * Produces the same five keys as buildBaseParams, built separately rather than by copying.
     */
    public static Map<String, String> buildSignedParams() {
        Map<String, String> params = new HashMap<>();
        params.put("appid", ResourceUtils.getStringValue("appid"));
        params.put("sign", null);
        params.put("device", DeviceIdUtil.getStoredDeviceId());
        params.put("user_id", AppUtil.getUserId());
        params.put("user_key", AppUtil.getUserKey());
        return params;

    }

    public static Map<String, String> buildUserParams() {
        Map<String, String> params = new HashMap<>();
        params.putAll(buildBaseParams());
        // These puts replace the user_id and user_key copied from buildBaseParams with values read
        // again; unless those values change between reads, the result matches buildBaseParams.
        params.put("user_id", AppUtil.getUserId());
        params.put("user_key", AppUtil.getUserKey());
        return params;
    }

    public static Map<String, String> buildRegisterParams(String tel, String code, String pwd, String ckey) {
        Map<String, String> params = new HashMap<>();
        params.putAll(buildBaseParams());
        params.put("tel", tel);
        params.put("code", code);
        params.put("pwd", pwd);
        params.put("ckey", ckey);
        return params;
    }

    public static Map<String, String> buildLoginParams(String loginameStr, String loginpwdStr) {
        Map<String, String> params = new HashMap<>();
        params.putAll(buildBaseParams());
        params.put("loginname", loginameStr);
        params.put("loginpwd", loginpwdStr);
        return params;
    }

    public static Map<String, String> buildOpenLoginParams(String open_id, String nickname, String sex, String headurl) {
        Map<String, String> params = new HashMap<>();
        params.putAll(buildBaseParams());
        params.put("open_id", open_id);
        params.put("nickname", nickname);
        params.put("sex", sex);
        params.put("headurl", headurl);
        return params;
    }

    public static Map<String, String> buildResetPwdParams(String telStr, String codeStr, String npwdStr, String ckeyStr) {
        Map<String, String> params = new HashMap<>();
        params.putAll(buildBaseParams());
        params.put("tel", telStr);
        params.put("code", codeStr);
        params.put("npwd", npwdStr);
        params.put("ckey", ckeyStr);
        return params;
    }

    public static Map<String, String> buildChangePwdParams(String opwdStr, String npwdStr) {
        Map<String, String> params = new HashMap<>();
        // Starts from buildUserParams, so the old and new passwords go out with the user id and
        // key.
        params.putAll(buildUserParams());
        params.put("opwd", opwdStr);
        params.put("npwd", npwdStr);
        return params;
    }

    public static Map<String, String> buildIdParams(int id) {
        Map<String, String> params = new HashMap<>();
        params.putAll(buildBaseParams());
        params.put("id", String.valueOf(id));
        return params;
    }

    public static Map<String, String> buildAvatarParams(String img, String name) {
        Map<String, String> params = new HashMap<>();
        params.putAll(buildUserParams());
        params.put("img", img);
        params.put("name", name);
        return params;
    }

    public static Map<String, String> buildDeviceParams() {
        Map<String, String> params = new HashMap<>();
        params.putAll(buildBaseParams());
        // mac is sent as an empty string.
        params.put("mac", "");
        params.put("brand", DeviceInfo.getBrand());
        params.put("model", DeviceInfo.getModel());
        // Appending "" turns the pixel counts into strings; both calls need context to be set
        // first.
        params.put("widthpix", DeviceInfo.getWidthPix(context) + "");
        params.put("heightpix", DeviceInfo.getHeightPix(context) + "");
        params.put("vercode", DeviceInfo.getVersionCode());
        params.put("agent", DeviceInfo.getAgent(context) + "");

        return params;
    }

    public static Map<String, String> buildPageParams(int page, int limit) {
        Map<String, String> params = new HashMap<>();
        params.putAll(buildBaseParams());
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));
        return params;
    }


    public static Map<String, String> buildSmsTemplateParams(String telStr, String tplStr, String sms_signStr) {
        Map<String, String> params = new HashMap<>();
        params.putAll(buildBaseParams());
        params.put("tel", telStr);
        params.put("tpl", tplStr);
        params.put("sms_sign", sms_signStr);
        return params;
    }

    public static Map<String, String> buildNameParams(String name) {
        Map<String, String> params = new HashMap<>();
        params.putAll(buildBaseParams());
        params.put("name", name);
        return params;
    }

    public static Map<String, String> buildSmsParams(String telStr, String smscodeStr, String smskeyStr) {
        Map<String, String> params = new HashMap<>();
        params.putAll(buildBaseParams());
        params.put("tel", telStr);
        params.put("smscode", smscodeStr);
        params.put("smskey", smskeyStr);
        return params;
    }

    public static Map<String, String> buildPayParams(int type, int pid, float amountStr, int pway) {
        Map<String, String> params = new HashMap<>();
        params.putAll(buildBaseParams());
        params.put("type", String.valueOf(type));
        params.put("pid", String.valueOf(pid));
        // String.valueOf on a float gives Java's float text: 9.9f becomes "9.9" and 10f becomes
        // "10.0".
        params.put("amount", String.valueOf(amountStr));
        params.put("pway", String.valueOf(pway));
        return params;
    }

    public static Map<String, String> buildCodeParams() {
        Map<String, String> params = new HashMap<>();
        params.putAll(buildBaseParams());
        // The code sent is the app's version name, read through context.
        String code = AppUtil.getAppVersionName(context);
        params.put("code", code);
        return params;
    }

    public static Map<String, String> buildFeedbackParams(String content, String contact) {
        Map<String, String> params = new HashMap<>();
        params.putAll(buildBaseParams());
        params.put("content", content);
        params.put("contact", contact);
        return params;
    }

    /**
     * Keeps the first non-null context: once it is set, later calls do nothing, and a null
     * argument while it is unset leaves it null.
     */
    public static void setContext(Context context) {
        if (RequestParams.context == null) {
            RequestParams.context = context;
        }
    }

    public static Map<String, String> buildApParams(long apid) {
        Map<String, String> params = new HashMap<>();
        params.putAll(buildBaseParams());
        params.put("apid", String.valueOf(apid));
        return params;
    }

    public static Map<String, String> buildPublishParams(String title, String describe, String type, String img_url) {
        Map<String, String> params = new HashMap<>();
        params.putAll(buildBaseParams());
        params.put("title", title);
        params.put("describe", describe);
        params.put("type", type);
        params.put("img_url", img_url);
        return params;
    }

    public static Map<String, String> buildServiceParams(int service_id, String desc, String img_url) {
        Map<String, String> params = new HashMap<>();
        params.putAll(buildBaseParams());
        // service_id is sent as decimal text; desc and img_url pass through as given, null
        // included.
        params.put("service_id", String.valueOf(service_id));
        params.put("desc", desc);
        params.put("img_url", img_url);
        return params;
    }
}
