/*
 * Offers one static entry point per log level, verbose through warn, each taking a caller label
 * and a message and gated on AppKeyUtil.SHOW_DEBUGINFO.
 */
package com.almeto.utils;

public class DebugLog {

    public static void logVerbose(String cname, String msg) {
        if (AppKeyUtil.SHOW_DEBUGINFO) {
        }
    }
    public static void logDebug(String cname, String msg) {
        if (AppKeyUtil.SHOW_DEBUGINFO) {
        }
    }
    public static void logInfo(String cname, String msg) {
        if (AppKeyUtil.SHOW_DEBUGINFO) {
        }
    }
    public static void logWarn(String cname, String msg) {
        if (AppKeyUtil.SHOW_DEBUGINFO) {
        }
    }
}
