/* Stand-in for the unserved AgentWeb library (com.just.agentweb): the settings AgentWeb applies to its
 * WebView when it gets ready. */
package com.just.agentweb;

import android.webkit.WebView;

public interface IAgentWebSettings {
    IAgentWebSettings toSetting(WebView webView);
}
