/*
 * Shows short toasts from a text or a string resource id; showToastById and show both forward to
 * showToastRes, so the three resource versions behave the same.
 */
package com.almeto.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示
 */
public class ToastUtil {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示string资源
     */
    public static void showToastRes(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastById(Context context, int resId) {
        showToastRes(context, resId);
    }

    public static void show(Context context, int resId) {
        showToastRes(context, resId);
    }
}
