/* Stand-in for the unserved AgentWeb library (com.just.agentweb): the WebViewClient AgentWeb puts on
 * its WebView. It hands every call on to the app's client, opens links of other apps (asking first
 * with OpenOtherPageWays.ASK), drops links nothing can open when asked to, and shows the main-frame
 * error view. */
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class DefaultWebClient extends WebViewClient {

    /**
     * Only ASK is defined here, while AgentWeb's own enum also offers DERECT and DISALLOW.
     */
    public enum OpenOtherPageWays { ASK }

    private final Activity activity;
    private final FrameLayout frame;
    private final WebViewClient delegate;
    private final OpenOtherPageWays ways;
    private final boolean interceptUnkownUrl;
    private final int errorLayout;
    private final int reloadId;
    private View errorView;
    private boolean mainFrameError;

    DefaultWebClient(Activity activity, FrameLayout frame, WebViewClient delegate, OpenOtherPageWays ways,
                     boolean interceptUnkownUrl, int errorLayout, int reloadId) {
        this.activity = activity;
        this.frame = frame;
        this.delegate = delegate != null ? delegate : new WebViewClient();
        this.ways = ways;
        this.interceptUnkownUrl = interceptUnkownUrl;
        this.errorLayout = errorLayout;
        this.reloadId = reloadId;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (delegate.shouldOverrideUrlLoading(view, request)) return true;
        return openOtherApp(request.getUrl().toString());
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (delegate.shouldOverrideUrlLoading(view, url)) return true;
        return openOtherApp(url);
    }

    /** http(s) and the WebView's own schemes load in the page; others go to the app that takes them. */
    private boolean openOtherApp(String url) {
        if (url == null) return false;
        String lower = url.toLowerCase();
        if (lower.startsWith("http:") || lower.startsWith("https:") || lower.startsWith("about:")
                || lower.startsWith("file:") || lower.startsWith("data:") || lower.startsWith("javascript:")
                || lower.startsWith("blob:")) {
            return false;
        }
        final Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (Exception e) {
            return interceptUnkownUrl;
        }
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return interceptUnkownUrl;
        }
        if (ways == OpenOtherPageWays.ASK) {
            new AlertDialog.Builder(activity)
                    .setMessage("是否打开其他应用？")
                    .setPositiveButton("打开", (dialog, which) -> activity.startActivity(intent))
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            activity.startActivity(intent);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mainFrameError = false;
        delegate.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!mainFrameError) showError(view, false);
        delegate.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) showError(view, true);
        delegate.onReceivedError(view, request, error);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        showError(view, true);
        delegate.onReceivedError(view, errorCode, description, failingUrl);
    }

    private void showError(final WebView view, boolean show) {
        mainFrameError = show;
        if (errorLayout == -1) return;
        if (show && errorView == null) {
            errorView = LayoutInflater.from(activity).inflate(errorLayout, frame, false);
            frame.addView(errorView);
            View reload = errorView.findViewById(reloadId);
            if (reload != null) reload.setOnClickListener(v -> {
                showError(view, false);
                view.reload();
            });
        }
        if (errorView != null) errorView.setVisibility(show ? View.VISIBLE : View.GONE);
        view.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }
}
