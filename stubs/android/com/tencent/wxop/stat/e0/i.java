/* Stand-in for the unserved Tencent MTA statistics SDK's settings store (com.tencent.wxop.stat.e0.i):
 * a value written under a key reads back; kept in the app's own shared preferences. */
package com.tencent.wxop.stat.e0;

import android.content.Context;
import android.content.SharedPreferences;

public class i {

    private final SharedPreferences prefs;

    private i(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("wxop_stat", Context.MODE_PRIVATE);
    }

    public static i a(Context context) {
        return new i(context);
    }

    public String a(String key) {
        return prefs.getString(key, null);
    }

    public void a(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }
}
