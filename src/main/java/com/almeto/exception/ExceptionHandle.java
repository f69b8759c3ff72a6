/*
 * The throwable is checked against each known type in turn, and the first match picks the code and
 * message. A ResponeThrowable is returned unchanged, so handling the same error twice never wraps
 * it again. HTTP errors keep their status code: a 404 gives code 404 with the server-error text.
 * Anything that matches no check gets UNKNOWN and keeps the default message.
 */
package com.almeto.exception;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 将请求中的各种异常统一转换为 ResponeThrowable：服务器的业务错误保留其 code 与 msg，
 * 其他错误给出 200 以外的 code 和用户可读的提示
 */
public class ExceptionHandle {
    // 未知错误
    public static final int UNKNOWN = 1000;
    // 解析错误
    public static final int PARSE_ERROR = 1001;
    // 网络错误
    public static final int NETWORK_ERROR = 1002;
    // 连接超时
    public static final int TIMEOUT_ERROR = 1003;

    /**
     * Every branch wraps the original throwable as the cause, so the underlying exception stays
     * available.
     */
    public static ResponeThrowable handleException(Throwable e) {
        ResponeThrowable ex;
        if (e instanceof ResponeThrowable) {
            return (ResponeThrowable) e;
        } else if (e instanceof APIException) {
            // The server's own code and message are kept as they are, without mapping them to one
            // of the constants above.
            ex = new ResponeThrowable(e, ((APIException) e).getCode());
            ex.message = e.getMessage();
        } else if (e instanceof HttpException) {
            ex = new ResponeThrowable(e, ((HttpException) e).code());
            ex.message = "服务器异常，请稍后重试";
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            ex = new ResponeThrowable(e, PARSE_ERROR);
            ex.message = "数据解析错误";
        } else if (e instanceof SocketTimeoutException) {
            ex = new ResponeThrowable(e, TIMEOUT_ERROR);
            ex.message = "连接超时，请稍后重试";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            ex = new ResponeThrowable(e, NETWORK_ERROR);
            ex.message = "网络连接失败，请检查网络";
        } else {
            ex = new ResponeThrowable(e, UNKNOWN);
        }
        return ex;
    }

    public static class ResponeThrowable extends Exception {
        public int code;
        /**
         * Kept only for the UNKNOWN branch; every other branch overwrites it.
         */
        public String message = "未知错误";

        public ResponeThrowable(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
        }
    }
}
