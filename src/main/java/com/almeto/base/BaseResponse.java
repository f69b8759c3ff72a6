/*
 * Its fields only have getters. isOk compares code with 200, so every other value, including 0
 * when no code was filled in, counts as failure.
 */
package com.almeto.base;

/**
 * 服务器返回的统一格式：{"code", "msg", "obj"}，code 为 200 表示成功
 */
public class BaseResponse<T> {
    private int code;
    private String msg;
    private T obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getObj() {
        return obj;
    }

    public boolean isOk() {
        return code == 200;
    }
}
