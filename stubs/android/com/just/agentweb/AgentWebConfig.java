/* Stand-in for the unserved AgentWeb library (com.just.agentweb): clears the web pages' disk cache
 * (the app's cache folder and the WebView's cache databases). */
package com.just.agentweb;

import android.content.Context;

import java.io.File;

public class AgentWebConfig {

    public static void clearDiskCache(Context context) {
        if (context == null) return;
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        File[] files = context.getCacheDir().listFiles();
        if (files == null) return;
        for (File file : files) delete(file);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }
}
