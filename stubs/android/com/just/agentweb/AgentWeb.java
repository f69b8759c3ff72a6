/* Stand-in for the unserved AgentWeb library (com.just.agentweb): a real android.webkit.WebView, put
 * into the given parent, does the work; only the members the app's callers use. */
package com.just.agentweb;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.just.agentweb.download.DefaultDownloadImpl;

import java.lang.reflect.Method;

public class AgentWeb {

    /** STRICT_CHECK: only objects with @JavascriptInterface methods are handed to the page. */
    public enum SecurityType { STRICT_CHECK }

    /** The type getPermissionInterceptor answers with; the app sets none, so it has no members here. */
    public interface PermissionInterceptor {
    }

    public interface WebCreator {
        WebView getWebView();
    }

    public interface JsInterfaceHolder {
        JsInterfaceHolder addJavaObject(String name, Object object);
    }

    public interface IUrlLoader {
        void loadUrl(String url);
    }

    public interface WebLifeCycle {
        void onResume();

        void onPause();

        void onDestroy();
    }

    private final Activity mActivity;
    private final ViewGroup mParent;
    private final FrameLayout mFrame;
    private final WebView mWebView;
    private final AgentBuilder mBuilder;

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment.getActivity());
    }

    private AgentWeb(AgentBuilder builder) {
        mBuilder = builder;
        mActivity = builder.activity;
        mParent = builder.parent;
        mWebView = new WebView(mActivity);
        mFrame = new FrameLayout(mActivity);
        mFrame.addView(mWebView, new FrameLayout.LayoutParams(-1, -1));
        if (mParent != null) {
            if (builder.layoutParams != null) mParent.addView(mFrame, builder.layoutParams);
            else mParent.addView(mFrame);
        }
        mWebView.setWebViewClient(new DefaultWebClient(mActivity, mFrame, builder.webViewClient,
                builder.openOtherPageWays, builder.interceptUnkownUrl, builder.errorLayout, builder.reloadId));
        if (builder.webChromeClient != null) mWebView.setWebChromeClient(builder.webChromeClient);
    }

    /** Applies the settings (a plain AbsAgentWebSettings when none were given) and the downloader. */
    private void ready() {
        IAgentWebSettings settings = mBuilder.settings;
        if (settings == null) {
            settings = new AbsAgentWebSettings() {
                @Override
                protected void bindAgentWebSupport(AgentWeb agentWeb) {
                }
            };
        }
        if (settings instanceof AbsAgentWebSettings) {
            ((AbsAgentWebSettings) settings).bindAgentWebSupport(this);
        }
        settings.toSetting(mWebView);
        if (settings instanceof WebListenerManager) {
            ((WebListenerManager) settings).setDownloader(mWebView,
                    DefaultDownloadImpl.create(mActivity, mWebView, null, null, getPermissionInterceptor()));
        }
    }

    public WebCreator getWebCreator() {
        return () -> mWebView;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder() {
            @Override
            public JsInterfaceHolder addJavaObject(String name, Object object) {
                if (mBuilder.securityType == SecurityType.STRICT_CHECK && !hasJavascriptInterface(object)) {
                    LogUtils.e("AgentWeb", "refused " + name + ": no @JavascriptInterface method");
                    return this;
                }
                mWebView.addJavascriptInterface(object, name);
                return this;
            }
        };
    }

    private static boolean hasJavascriptInterface(Object object) {
        if (object == null) return false;
        for (Method method : object.getClass().getMethods()) {
            if (method.isAnnotationPresent(JavascriptInterface.class)) return true;
        }
        return false;
    }

    public IUrlLoader getUrlLoader() {
        // 页面的 JS 接口在自己的线程上调用，WebView 只能在主线程加载
        return url -> {
            if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
                mWebView.loadUrl(url);
            } else {
                mWebView.post(() -> mWebView.loadUrl(url));
            }
        };
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override
            public void onResume() {
                mWebView.onResume();
            }

            @Override
            public void onPause() {
                // This stub only pauses this WebView. The AgentWeb library also calls pauseTimers
                // here, and resumeTimers in onResume, but this stub skips both, so JavaScript
                // timers keep running while the screen is paused.
                mWebView.onPause();
            }

            @Override
            public void onDestroy() {
                if (mFrame.getParent() instanceof ViewGroup) ((ViewGroup) mFrame.getParent()).removeView(mFrame);
                mWebView.stopLoading();
                mWebView.destroy();
            }
        };
    }

    /** Goes back a page if the WebView can; false when there is no page to go back to. */
    public boolean back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /** Back goes back a page (true when it did); other keys are left to the caller. */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return back();
        }
        return false;
    }

    public void clearWebCache() {
        mWebView.clearCache(true);
        AgentWebConfig.clearDiskCache(mActivity);
    }

    /** No interceptor is ever set through the builder, so downloads are not asked about. */
    public PermissionInterceptor getPermissionInterceptor() {
        return null;
    }

    public static class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;
        private int errorLayout = -1;
        private int reloadId = -1;
        private IAgentWebSettings settings;
        private SecurityType securityType;
        private DefaultWebClient.OpenOtherPageWays openOtherPageWays;
        private boolean interceptUnkownUrl;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        /** The page's load progress is not drawn by this stand-in. */
        public AgentBuilder useDefaultIndicator() {
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        /** Shown over the page when the main frame fails; a click on reloadId reloads it. */
        public AgentBuilder setMainFrameErrorView(int layout, int reloadId) {
            this.errorLayout = layout;
            this.reloadId = reloadId;
            return this;
        }

        public AgentBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public AgentBuilder setSecurityType(SecurityType securityType) {
            this.securityType = securityType;
            return this;
        }

        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            this.openOtherPageWays = ways;
            return this;
        }

        /** Links that neither the WebView nor any app can open are dropped. */
        public AgentBuilder interceptUnkownUrl() {
            this.interceptUnkownUrl = true;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    public static class PreAgentWeb {
        private final AgentWeb agentWeb;
        private boolean isReady;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            if (!isReady) {
                agentWeb.ready();
                isReady = true;
            }
            return this;
        }

        public AgentWeb go(String url) {
            ready();
            if (url != null && !url.isEmpty()) {
                agentWeb.mWebView.loadUrl(url);
            }
            return agentWeb;
        }
    }
}
