/* Stand-in for the unserved AgentWeb library (com.just.agentweb): puts AgentWeb's download listener on
 * the WebView. */
package com.just.agentweb;

import android.webkit.DownloadListener;
import android.webkit.WebView;

public interface WebListenerManager {
    WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener);
}
