/*
 * Static helpers for the id stores: a blank-string test, a JSON put that skips blank values, a
 * permission check, and a key pass-through.
 */
package app.identity;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机器id存储用到的工具方法
 */
public final class IdUtils {

    public static boolean isNotEmpty(String str) {
        // Whitespace-only strings count as empty: "  " gives false, " a " gives true.
        return str != null && str.trim().length() != 0;
    }

    /**
     * 只写入有内容的值
     */
    public static void putString(JSONObject json, String key, String value) throws JSONException {
        if (isNotEmpty(value)) {
            json.put(key, value);
        }
    }

    public static boolean checkPermission(Context context, String permission) {
        // Granted if either the calling process or this app itself holds the permission.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 存储用的键原样交还，不做解码
     */
    public static String decode(String key) {
        return key;
    }
}
