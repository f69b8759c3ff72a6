/*
 * Thin static helpers over private SharedPreferences files; each call names the file and the key.
 * Every method returns quietly on a null Context, file or key (and on a null value or list for the
 * writers), and reads fall back to "" or an empty list. Writes use apply(), which updates memory
 * at once and saves to disk in the background. A list is spread across numbered keys plus a size
 * entry, so putStringList and getStringList must be given the same file and key.
 */
package com.almeto.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据保存工具类
 */
public class PreferenceUtil {
    //storage data into preference_file preference
    public static void putPreference(Context context, String preferenceFile, String value, String key) {
        // Parameter order is file, value, key, and nothing is written if any argument is null.
        if(context == null || key == null || preferenceFile == null || value == null) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putStringList(Context context, String preferenceFile, List<String> stringList, String key) {
        if(context == null || key == null || preferenceFile == null || stringList == null) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Example: key "hist" with ["a","b"] stores hist_size=2, hist0="a" and hist1="b". A
        // shorter list written later lowers the size, and getStringList reads only up to that
        // size.
        editor.putInt(key + "_size", stringList.size());
        if(stringList != null && stringList.size() > 0) {
            for (int i = 0; i < stringList.size(); i++) {
                editor.remove(key + String.valueOf(i));
                editor.putString(key + String.valueOf(i), stringList.get(i));
            }
        }
        editor.apply();
    }

    //read data from preference_file preference
    public static String getPreference(Context context, String key,String preferenceFile){
        String value = "";
        if(context == null || key == null || preferenceFile == null) {
            return value;
        }
        SharedPreferences settings = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        // A missing key and null arguments both give "", so callers cannot tell them apart.
        value = settings.getString(key, "");
        return value;
    }

    public static List<String> getStringList(Context context, String preferenceFile, String key) {
        if(context == null || key == null || preferenceFile == null) {
            return new ArrayList<>();
        }
        List<String> stringList = new ArrayList<>();
        SharedPreferences settings = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        // 旧版本把长度存在共用的 "key_size" 中
        int size = settings.getInt(key + "_size", settings.getInt("key_size", 0));
        if(size > 0) {
            for(int i = 0; i < size; i++) {
                // A missing numbered entry is added as null, so the list length always equals
                // size.
                String s = settings.getString(key + String.valueOf(i), null);
                stringList.add(s);
            }
        }
        return stringList;
    }

    // remove the data from preference_file
    public static void removePreference(Context context, String preferenceFile, String key){
        if(context == null || key == null || preferenceFile == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        //对文件进行编辑
        SharedPreferences.Editor e = pref.edit();
        // Removes only this key; other entries in the file stay.
        e.remove(key).apply();
    }

    public static void clearPreferences(Context context, String preferenceFile) {
        if(context == null || preferenceFile == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        //对文件进行编辑
        SharedPreferences.Editor e = pref.edit();
        // Empties the whole file, every key in it, not just one.
        e.clear();
        e.apply();
    }

}
