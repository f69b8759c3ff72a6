/*
 * Joins phone and time into a query string without escaping either value; a null value becomes the
 * text null.
 */
package com.almeto.utils;

/**
 * 拼接发送验证码的参数，交给 EncryptionUtils 加密
 */
public class ParamUtils {

    /**
     * 例如 phone=13800000001&time=20250101120000
     */
    public static String buildParams(String phone, String time) {
        return "phone=" + phone + "&time=" + time;
    }
}
