/* Stand-in for the unserved Tencent MTA statistics SDK (com.tencent.stat): only the call the app makes. */
package com.tencent.stat;

public class StatConfig {

    private static boolean debugEnable = false;

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }
}
