/*
 * Builds signed HTTP calls to the app backend and delivers their results on the Android main
 * thread. Requests take one of two routes. executeRequest builds GET, form-POST or multipart
 * requests and reports back through StringCallback. The endpoint methods go through executeCall,
 * which always form-POSTs and reports back through ResultCallback. Form bodies are sorted by key
 * and get a SHA-1 "sign" field from buildFormBody, which uses the single shared sha1Digest, so
 * signing state carries across calls on the one instance. Login, OSS, update and SMS-state replies
 * are also saved locally before the callback runs.
 */
package app.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.gtdev5.geetolsdk.mylibrary.beans.LoginInfoBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import net.melsatia.ResultCallback;
import net.melsatia.StringCallback;

import app.config.ApiPaths;
import app.config.PrefKeys;
import app.util.AppConfig;
import app.util.AppUtil;
import app.util.DeviceIdUtil;
import app.util.JsonUtils;
import app.util.PrefsStore;
import app.util.RequestParams;
import app.util.ResourceUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    /**
     * Overwritten by every executeRequest call, so it only describes the most recent request built
     * by this instance.
     */
    public Request currentRequest = null;//当前请求
    /**
     * Key-sorted copy of the parameters most recently passed to buildFormBody or executeRequest;
     * shared by all calls on the instance.
     */
    public Map<String, String> sortedParams;
    public boolean loggingEnabled;


    /**
     * Prefix prepended to every endpoint path; read once in the constructor, so a stored URL
     * changed later is not picked up by an existing instance.
     */
    public String baseUrl;
    public OkHttpClient httpClient;
    /**
     * Lazily created by getInstance; the static helpers below always go through this one instance.
     */
    public static ApiClient instance;
    /**
     * Bound to the main looper so every callback posted through it runs on the UI thread, not on
     * OkHttp's worker thread.
     */
    public Handler mainHandler;
    public String token;
    public Gson jsonParser;

    /**
     * Any exception here is only printed, so fields set after the failing step stay null; for
     * example, a missing SHA-1 provider leaves baseUrl unset.
     */
    public ApiClient() {
        try {
            httpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS).build();
            mainHandler = new Handler(Looper.getMainLooper());
            jsonParser = new Gson();
            sha1Digest = MessageDigest.getInstance("SHA-1");
            // Uses the stored common URL if present, otherwise a built-in default.
            baseUrl = PrefsStore.getInstance().getString(PrefKeys.COMMON_URL, "https://app.backend.example/app/");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked creation: the unsynchronized null check skips the lock once the instance
     * exists, and the second check inside the lock keeps two threads from both constructing one.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Static entry point for executeRequest on the shared instance.
     */
    public static void requestParams(StringCallback callback, String path, int method, String[] keys, Object[] values) {
        getInstance().executeRequest(callback, path, method, keys, values);
    }

    /**
     * Shared by all signing calls; digest() both returns the hash and resets the state, which
     * buildFormBody relies on to start each signature empty.
     */
    public MessageDigest sha1Digest;

    /**
     * Static bridges let the anonymous OkHttp callbacks reach the instance's main-thread posting
     * methods.
     */
    public static void notifyFailure(ApiClient client, Request request, IOException e, StringCallback callback) {
        client.postFailure(request, e, callback);
    }

    public static Request getCurrentRequest(ApiClient client) {
        return client.currentRequest;
    }

    public static void notifySuccess(ApiClient client, String result, StringCallback callback) {
        client.postSuccess(result, callback);
    }

    /**
     * Every request carries appid, device and a null sign placeholder alongside the caller's
     * pairs. keys and values are read in parallel, so values must be at least as long as keys.
     */
    public final void executeRequest(StringCallback callback, String path, int method, String[] keys, Object[] values) {
        FormBody.Builder builder = new FormBody.Builder();
        RequestBody body;
        // TreeMap keeps keys in natural order, which the signature string depends on.
        Map<String, String> map = new TreeMap<>();
        map.put("appid", ResourceUtils.getStringValue("appid"));
        // Placeholder so "sign" takes its sorted position; buildFormBody skips it while hashing
        // and later fills it with the digest.
        map.put("sign", null);
        map.put("device", DeviceIdUtil.getStoredDeviceId());

        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                map.put(keys[i], String.valueOf(values[i]));
            }
        }
        sortedParams = sortParams(map);
        switch (method) {
            case METHOD_GET:
                // GET sends no parameters at all; the map built above is only stored in
                // sortedParams.
                currentRequest = new Request.Builder().url(baseUrl + path).build();
                break;
            case METHOD_MULTIPART:
                // The multipart body carries only the caller's pairs, without appid, device or
                // sign. With no keys, an empty form body is posted instead.
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder("-----");
                multipartBuilder.setType(MultipartBody.FORM);
                if (keys != null && values != null) {
                    for (int i = 0; i < keys.length; i++) {
                        multipartBuilder.addFormDataPart(keys[i], String.valueOf(values[i]));
                    }
                    body = multipartBuilder.build();
                } else {
                    body = builder.build();
                }
                currentRequest = new Request.Builder().url(baseUrl + path).post(body).build();
                break;
            case METHOD_POST:
                body = buildFormBody(map);
                currentRequest = new Request.Builder().url(baseUrl + path).post(body).build();
                break;
            default:
                // Any other value, including METHOD_OTHER (4), fails at once with a null request,
                // and nothing is sent.
                postFailure(null, new IOException("Unsupported method " + method), callback);
                return;
        }
        // Runs asynchronously; both outcomes are re-posted to the main thread through the notify
        // helpers.
        httpClient.newCall(currentRequest).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(ApiClient.this, call.request(), e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = null;
                try {
                    // A failure while reading the body is reported as a failure, so the callback
                    // receives exactly one of the two outcomes.
                    result = response.body().string();
                } catch (IOException e) {
                    notifyFailure(ApiClient.this, call.request(), e, callback);
                    return;
                }
                notifySuccess(ApiClient.this, result, callback);
            }
        });
    }

    /**
     * Produces the signed form body. It Base64-encodes the sorted non-null values into key=value
     * pairs, hashes that text with SHA-1, and then emits every original pair with "sign" replaced
     * by the hex digest.
     */
    public final RequestBody buildFormBody(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        sortedParams = sortParams(params);
        //按键排序拼接Base64编码的参数并追加appkey，用于计算SHA-1签名
        int count = 0;
        boolean isFirst = true;
        String signText = "";
        // Null values are left out of the signed text but still sent as empty strings in the
        // second loop.
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            count++;
            if (isFirst) {
                signText = signText + entry.getKey() + "=" + Base64.encodeToString(entry.getValue().getBytes(), Base64.DEFAULT).trim();
                isFirst = false;
            } else {
                signText = signText.trim() + "&" + entry.getKey() + "=" + Base64.encodeToString(entry.getValue().getBytes(), Base64.DEFAULT).trim();
                // The app key is appended when the non-null count reaches size-1. For example,
                // with appid, device, sign(null) and x, size is 4 and x is the third non-null
                // entry, so "&key=..." follows x. This is only checked from the second non-null
                // entry onward.
                if (count == sortedParams.size() - 1) {
                    signText = signText + "&key=" + ResourceUtils.getStringValue("appkey");
                }
            }
        }
        signText = signText.replace("\n", "").replace("\\s", "");
        // update only feeds the hash; it is finalized and reset when the "sign" key is reached
        // below.
        sha1Digest.update(signText.getBytes());
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (value == null) {
                value = "";
            }
            if (key.equals("sign")) {
                // Because the map is sorted, sign's digest is taken when its key comes up, after
                // the update above, and it fills the null placeholder.
                value = AppUtil.bytesToHex(sha1Digest.digest());
            } else if (key.equals("key")) {
                // A caller-supplied "key" entry is not sent.
                continue;
            }
            builder.add(key, value);
        }

        return builder.build();
    }

    public final Request buildPostRequest(String url, Map<String, String> params) {
        return new Request.Builder().url(url).post(buildFormBody(params)).build();
    }

    /**
     * Exceptions thrown by the callback are caught and printed so they don't escape the Handler
     * message; the failure path below has no such guard.
     */
    public static void invokeSuccess(StringCallback callback, String result) {
        if (callback != null) {
            try {
                callback.onResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void invokeFailure(StringCallback callback, Request request, IOException e) {
        if (callback != null) {
            callback.onFailure(request, e);
        }
    }

    /**
     * The method string picks which reply gets a local side effect before the callback; the
     * "default" tag used by execute matches none of them.
     */
    public void executeCall(String url, Map<String, String> params, final ResultCallback callback, final String method) {
        httpClient.newCall(buildPostRequest(url, params)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyRequestError(ApiClient.this, call.request(), callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx replies go to onHttpError with a null exception.
                if (response.isSuccessful()) {
                    try {
                        String body = response.body().string();
                        if (method.equals(ApiPaths.PUB_USER_LOGIN) || method.equals(ApiPaths.SMS_USER_LOGIN)) {
                            // A successful login stores user id, ukey and head image through
                            // AppUtil.saveUser.
                            LoginInfoBean loginInfoBean = JsonUtils.parseObject(body, LoginInfoBean.class);
                            if (loginInfoBean != null) {
                                if (loginInfoBean.isIssucc()) {
                                    AppUtil.saveUser(loginInfoBean.getData().getUser_id(),
                                            loginInfoBean.getData().getUkey(), loginInfoBean.getData().getHeadimg());
                                }
                            }
                        } else if (method.equals(ApiPaths.GET_ALI_OSS)) {
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                // OSS parameters are saved only when issucc is true and data is
                                // non-empty; a JSON error skips saving but still lets the callback
                                // run.
                                if (jsonObject.getBoolean("issucc")) {
                                    String data = jsonObject.getString("data");
                                    if (!TextUtils.isEmpty(data)) {
                                        AppUtil.setOssParam(data);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (method.equals(ApiPaths.UPDATE)) {
                            //更新
                            UpdateBean updateBean = JsonUtils.parseObject(body, UpdateBean.class);
                            if (updateBean != null) {
                                // Any reply that parses is saved, whether or not the server
                                // flagged it as successful.
                                AppConfig.getInstance().saveUpdateBean(updateBean);//保存更新
                            }
                        } else if (method.equals(ApiPaths.SMS_STATE_LOGIN)) {
                            ResultBean loginResultBean = JsonUtils.parseObject(body, ResultBean.class);
                            if (loginResultBean != null) {
                                if (!loginResultBean.isIssucc()) {
                                    // A failed state check clears the stored user by saving empty
                                    // strings.
                                    AppUtil.saveUser("", "", "");
                                }
                            }
                        }

                        // A callback typed to String gets the raw body; any other type is parsed
                        // with Gson, and a parse error becomes a response error carrying that
                        // exception.
                        if (callback.responseType == String.class) {
                            notifyResult(ApiClient.this, response, body, callback);
                        } else {
                            try {
                                Object parsedValue = jsonParser.fromJson(body, callback.responseType);
                                notifyResult(ApiClient.this, response, parsedValue, callback);
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                                notifyResponseError(ApiClient.this, response, callback, e);
                            }
                        }
                    } catch (Exception e) {
                        // Any other exception here, such as a body read error, is reported as a
                        // response error with a null exception.
                        e.printStackTrace();
                        notifyResponseError(ApiClient.this, response, callback, null);
                    }
                } else {
                    notifyResponseError(ApiClient.this, response, callback, null);
                }
            }
        });
    }

    public static void notifyRequestError(final ApiClient client, final Request request, final ResultCallback callback, final
    Exception e) {
        client.postRequestError(request, callback, e);
    }

    public static void notifyResult(final ApiClient client, final Response response, final Object result, final ResultCallback callback) {
        client.postResult(response, result, callback);
    }

    public static void notifyResponseError(final ApiClient client, final Response response, final ResultCallback callback, final
    Exception e) {
        client.postResponseError(response, callback, e);
    }


    public final void postSuccess(final String result, final StringCallback callback) {
        mainHandler.post(() -> invokeSuccess(callback, result));
    }

    /**
     * Passes the HTTP status code from the response and always ends with onFinish, as do the other
     * two ResultCallback dispatchers.
     */
    public static void notifyCodeError(final ResultCallback callback, final Response response, final Exception e) {
        callback.onHttpError(response, response.code(), e);
        callback.onFinish();
    }

    public static void invokeRequestFailure(final ResultCallback callback, final Request request, final Exception e) {
        callback.onRequestError(request, e);
        callback.onFinish();
    }

    public static void invokeResult(final ResultCallback callback, final Response response, final Object result) {
        callback.onSuccess(response, result);
        callback.onFinish();
    }

    /**
     * Posted to the main thread, so callers may invoke it from any thread.
     */
    public final void postFailure(final Request request, final IOException e, final StringCallback callback) {
        mainHandler.post(() -> invokeFailure(callback, request, e));
    }

    public final void postRequestError(final Request request, final ResultCallback callback, final Exception e) {
        mainHandler.post(() -> invokeRequestFailure(callback, request, e));
    }


    public final void postResponseError(final Response response, final ResultCallback callback, final Exception e) {
        mainHandler.post(() -> notifyCodeError(callback, response, e));
    }


    public final void postResult(final Response response, final Object result, final ResultCallback<Object> callback) {
        mainHandler.post(() -> invokeResult(callback, response, result));
    }

    /**
     * Plain POST without endpoint-specific handling of the reply.
     */
    public void execute(String url, Map<String, String> params, final ResultCallback callback) {
        executeCall(url, params, callback, "default");
    }

    /**
     * Calling digest() throws away any hash input still pending, so the next signature starts from
     * an empty state.
     */
    public void resetDigest() {
        if (sha1Digest != null) sha1Digest.digest();
    }

    public void getVerifyCode(String phone, String mark, String tpl_code, final
    ResultCallback callback) {
        execute(baseUrl + ApiPaths.GET_VERIFY_CODE, RequestParams.buildSmsTemplateParams(phone, mark, tpl_code), callback);
    }

    public void setHeading(String img, String audit, final ResultCallback callback) {
        execute(baseUrl + ApiPaths.PUB_SET_HEADING, RequestParams.buildAvatarParams(img, audit), callback);
    }

    /**
     * Values for the method argument of executeRequest and requestParams.
     */
    public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 2;
    public static final int METHOD_MULTIPART = 3;
    public static final int METHOD_OTHER = 4;

    public void loginByWechat(String openid, String unionid, String name, String audit, final
    ResultCallback callback) {
        // Clears any pending digest state before this request is signed.
        sha1Digest.digest();
        execute(baseUrl + ApiPaths.PUB_WECHAT_LOGIN, RequestParams.buildOpenLoginParams(openid, unionid, name, audit), callback);
    }


    public void getNews(final ResultCallback callback) {
        execute(baseUrl + ApiPaths.GET_NEW, RequestParams.buildCodeParams(), callback);
    }


    public void addService(String name, String title, String content, String img_oss_path, final
    ResultCallback callback) {
        execute(baseUrl + ApiPaths.ADD_SERVICE_OSS, RequestParams.buildPublishParams(name, title, content, img_oss_path), callback);
    }

    public void sendFeedback(String id, String txt, final ResultCallback callback) {
        execute(baseUrl + ApiPaths.FEEDBACK, RequestParams.buildFeedbackParams(id, txt), callback);
    }

    public void getService(int pageNo, int sup_state, final
    ResultCallback callback) {
        execute(baseUrl + ApiPaths.GET_SERVICE, RequestParams.buildPageParams(pageNo, sup_state), callback);
    }

    public void getAliOss(final ResultCallback callback) {
        // Tagged with GET_ALI_OSS so executeCall stores the returned OSS parameters.
        executeCall(baseUrl + ApiPaths.GET_ALI_OSS, RequestParams.buildBaseParams(), callback, ApiPaths.GET_ALI_OSS);
    }

    public void getAppUrl(long id, final ResultCallback callback) {
        execute(baseUrl + ApiPaths.APP_URL, RequestParams.buildApParams(id), callback);
    }

    public void endService(int id, final ResultCallback callback) {
        execute(baseUrl + ApiPaths.END_SERVICE, RequestParams.buildIdParams(id), callback);
    }

    public void getServiceDetails(int id, final ResultCallback callback) {
        execute(baseUrl + ApiPaths.GET_SERVICE_DETAILS_OSS, RequestParams.buildIdParams(id), callback);
    }

    public void addReply(int id, String name, String content, final ResultCallback callback) {
        execute(baseUrl + ApiPaths.ADD_REPLY_OSS, RequestParams.buildServiceParams(id, name, content), callback);
    }

    public void createOrder(int type, int qty, float price, int recharge_type, final
    ResultCallback callback) {
        execute(baseUrl + ApiPaths.ORDER_ONE, RequestParams.buildPayParams(type, qty, price, recharge_type), callback);
    }

    public void submitOrder(int type, int qty, float price, int recharge_type, final ResultCallback callback) {
        execute(baseUrl + ApiPaths.ORDER_OD, RequestParams.buildPayParams(type, qty, price, recharge_type), callback);
    }


    public void requestSmsState(final ResultCallback callback) {
        // Tagged so a failed state check clears the saved user.
        executeCall(baseUrl + ApiPaths.SMS_STATE_LOGIN, RequestParams.buildBaseParams(), callback, ApiPaths.SMS_STATE_LOGIN);
    }

    public void registerUser(String mobile, String varcode, String pwd, String nick, final
    ResultCallback callback) {
        execute(baseUrl + ApiPaths.PUB_USER_REG, RequestParams.buildRegisterParams(mobile, varcode, pwd, nick), callback);
    }

    public void loginBySms(String mobile, String tmpl_code, String varcode, final
    ResultCallback callback) {
        // Tagged so a successful SMS login saves the user locally.
        executeCall(baseUrl + ApiPaths.SMS_USER_LOGIN, RequestParams.buildSmsParams(mobile, tmpl_code, varcode), callback, ApiPaths.SMS_USER_LOGIN);
    }

    public void loginByPassword(String mobile, String pwd, final ResultCallback callback) {
        // Tagged so a successful password login saves the user locally.
        executeCall(baseUrl + ApiPaths.PUB_USER_LOGIN, RequestParams.buildLoginParams(mobile, pwd), callback, ApiPaths.PUB_USER_LOGIN);
    }

    /**
     * 检测更新
     */
    public void checkUpdate(final ResultCallback callback) {
        // Uses base parameters and the UPDATE tag, so a parsed reply is saved through AppConfig.
        executeCall(baseUrl + ApiPaths.UPDATE, RequestParams.buildBaseParams(), callback, ApiPaths.UPDATE);
    }

    public void getUpdate(final ResultCallback callback) {
        // Same endpoint as checkUpdate but sent with user parameters through execute, so the reply
        // is not saved.
        execute(baseUrl + ApiPaths.UPDATE, RequestParams.buildUserParams(), callback);
    }

    public void register(final ResultCallback callback) {
        execute(baseUrl + ApiPaths.REGISTER, RequestParams.buildDeviceParams(), callback);
    }


    public void getHeading(String user_id, final ResultCallback callback) {
        execute(baseUrl + ApiPaths.PUB_GET_HEADING, RequestParams.buildNameParams(user_id), callback);
    }

    public void forgetPassword(String mobile, String pwd, String pwdf, String v_code, final
    ResultCallback callback) {
        execute(baseUrl + ApiPaths.PUB_FORGET_PWD, RequestParams.buildResetPwdParams(mobile, pwd, pwdf, v_code), callback);
    }

    public void changePassword(String oldpwd, String pwd, final
    ResultCallback callback) {
        execute(baseUrl + ApiPaths.PUB_USER_PWD_CHANGE, RequestParams.buildChangePwdParams(oldpwd, pwd), callback);
    }

    /**
     * Returns null for a null or empty map; otherwise returns a new key-sorted copy, leaving the
     * input untouched.
     */
    public static Map<String, String> sortParams(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        Map<String, String> sortMap = new TreeMap<>();
        sortMap.putAll(params);
        return sortMap;
    }

}
