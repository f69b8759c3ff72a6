/*
 * Mutable holder for a WeChat Pay signing reply: a numeric code, a message and the payment
 * parameters as a ModWxPayInfo object in data, with plain getters and setters.
 */
package com.almeto.mod;

/**
 * 微信支付签名结果：code 为 0 时 data 为支付参数
 */
public class Wx_pay {
    private int code;
    private String message;
    private ModWxPayInfo data;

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

    public ModWxPayInfo getData() {
        return data;
    }

    public void setData(ModWxPayInfo data) {
        this.data = data;
    }
}
