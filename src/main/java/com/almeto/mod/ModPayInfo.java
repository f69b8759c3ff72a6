/*
 * Mutable holder for an Alipay signing reply: a numeric code, a message and the order info string
 * in data, with plain getters and setters and no checks.
 */
package com.almeto.mod;

/**
 * 支付宝签名结果：code 为 0 时 data 为订单信息
 */
public class ModPayInfo {
    private int code;
    private String message;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
