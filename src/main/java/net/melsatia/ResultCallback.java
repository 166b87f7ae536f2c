/*
 * Base for typed result handlers: each subclass records at construction, in responseType, the
 * concrete type it supplies for T. Outcomes are reported through onSuccess with the parsed result,
 * onRequestError, onHttpError with a status code, or onFinish.
 */
package net.melsatia;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.google.gson.internal.$Gson$Types;

import okhttp3.Request;
import okhttp3.Response;

public abstract class ResultCallback<T> {
    public Type responseType;

    /**
     * getClass() is the runtime subclass, so an anonymous new ResultCallback<List<String>>(){}
     * stores List<String>.
     */
    public ResultCallback() {
        responseType = resolveGenericType(getClass());
    }

    public static Type resolveGenericType(Class<?> subclass) {
        // Only the direct superclass is read: if B extends A and A extends ResultCallback<String>,
        // B's superclass is the plain class A, and construction throws.
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type paramter.");
        }

        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    public abstract void onSuccess(Response response, T result);

    /**
     * 请求回调
     *
     * @param request 发起回调的请求
     * @param e       请求过程中遇到的异常
     */
    public abstract void onRequestError(Request request,
                                        Exception e);

    public abstract void onFinish();
    public abstract void onHttpError(Response response,
                                     int statusCode, Exception error);

}
