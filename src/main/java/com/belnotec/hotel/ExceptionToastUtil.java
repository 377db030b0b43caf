package com.belnotec.hotel;

import com.belnotec.bblibrary.util.ToastUtils;
import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import org.json.JSONException;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLException;

import retrofit2.HttpException;

/**
 * Turns a failed request into a short message for the user.
 */
public class ExceptionToastUtil {

    /**
     * Shows a toast that tells the user why the request failed (timeout, no network, HTTP error,
     * unreadable data...). Called on the main thread.
     */
    public static void checkHttpException(Throwable throwable) {
        ToastUtils.showShort(getMessage(throwable));
    }

    /**
     * The toast text for a request failure.
     */
    static String getMessage(Throwable throwable) {
        if (throwable == null) {
            return "请求失败，请稍后重试";
        }
        // retrofit2.adapter.rxjava.HttpException extends retrofit2.HttpException.
        if (throwable instanceof HttpException) {
            int code = ((HttpException) throwable).code();
            if (code == 401) {
                return "登录已失效，请重新登录";
            }
            if (code == 404) {
                return "请求的服务不存在(404)";
            }
            if (code >= 500) {
                return "服务器异常，请稍后重试(" + code + ")";
            }
            return "网络请求失败(" + code + ")";
        }
        if (throwable instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后重试";
        }
        if (throwable instanceof UnknownHostException
                || throwable instanceof ConnectException
                || throwable instanceof NoRouteToHostException) {
            return "网络不可用，请检查网络连接";
        }
        if (throwable instanceof SSLException) {
            return "安全连接失败，请稍后重试";
        }
        if (throwable instanceof InterruptedIOException) {
            return "网络连接超时，请稍后重试";
        }
        if (throwable instanceof JsonParseException
                || throwable instanceof MalformedJsonException
                || throwable instanceof JSONException
                || throwable instanceof ParseException
                || throwable instanceof IllegalStateException && isGsonError(throwable)) {
            return "数据解析错误";
        }
        return "请求失败，请稍后重试";
    }

    /**
     * Gson reports a value of the wrong JSON type ("Expected BEGIN_OBJECT but was STRING") as an
     * IllegalStateException.
     */
    private static boolean isGsonError(Throwable throwable) {
        String message = throwable.getMessage();
        return message != null && message.startsWith("Expected ");
    }
}
