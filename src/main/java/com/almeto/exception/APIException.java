/*
 * An unchecked exception that carries the server's code beside its message; ExceptionHandle turns
 * it into a ResponeThrowable that keeps both.
 */
package com.almeto.exception;

/**
 * 服务器返回的业务错误：保留服务器的 code 与 msg
 */
public class APIException extends RuntimeException {
    private int code;

    public APIException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
