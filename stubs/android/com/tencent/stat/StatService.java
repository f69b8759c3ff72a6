/* Stand-in for the unserved Tencent MTA statistics SDK (com.tencent.stat): the calls the app makes.
 * No statistics are sent; custom events go to the log. */
package com.tencent.stat;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Properties;

public class StatService {

    private static final String TAG = "StatService";

    public static void registerActivityLifecycleCallbacks(Application application) {
        // Page statistics are not kept here: nothing to register.
    }

    public static void trackCustomKVEvent(Context context, String event, Properties properties) {
        Log.i(TAG, "event " + event + " " + properties);
    }
}
