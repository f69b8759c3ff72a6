/*
 * Base class for fragments that host an AgentWeb page. A subclass calls createAgenWeb with a
 * container and URL; that builds AgentWeb with the default or supplied clients, strict security,
 * an error layout and settings whose downloader goes through mDownloadListenerAdapter, and it
 * keeps both the AgentWeb and its WebView. A scan result arriving in onActivityResult becomes a
 * javascript: URL held in static fields, which onResume loads through openUrl, and openUrl then
 * clears. Back navigation and key handling are delegated to AgentWeb. Inside MainTabActivity, each
 * overridden URL load also posts the stored phone and student id to the device service.
 */
package com.almeto.base.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.BindString;

import app.launcher.contract.ApiService;
import app.network.ApiClient;

import com.almeto.base.BaseObserver;
import com.almeto.exception.ExceptionHandle;
import com.almeto.lps_client_patriarch.MainTabActivity;
import com.almeto.lps_client_patriarch.R;
import com.almeto.utils.AppKeyUtil;
import com.almeto.utils.JsInterfaceUtil;
import com.almeto.utils.PreferenceUtil;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.LogUtils;
import com.just.agentweb.WebListenerManager;
import com.just.agentweb.download.AgentWebDownloader;
import com.just.agentweb.download.DefaultDownloadImpl;
import com.just.agentweb.download.DownloadListenerAdapter;
import com.just.agentweb.download.DownloadingService;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

public abstract class BaseWebFragment extends BaseFragment {

    private final String TAG = "BaseWebFragment.class";
    private AgentWeb mAgenWeb;
    private WebView mWebView;
    /**
     * Filled by BaseWebFragment_ViewBinding when BaseFragment.onCreateView binds this fragment.
     */
    @BindString(R.string.net_error)
    public String netError;
    /**
     * Static, so this flag and newUrl are shared by every instance of every subclass. A scan
     * result stored by one fragment is loaded by whichever instance resumes next, and that call
     * clears it.
     */
    private static boolean isOpenNewWeb;
    private static String newUrl;

    /**
     * The chain ends in go(urlPath), so the page starts loading at once. The WebView is fetched
     * afterwards so that openUrl and canGoBack can use it directly.
     */
    private AgentWeb initAgenWeb(LinearLayout linearLayout, String urlPath, WebViewClient client, WebChromeClient chromeClient) {
        mAgenWeb = AgentWeb.with(this).setAgentWebParent(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)).useDefaultIndicator()
                .setWebViewClient(client)
                .setWebChromeClient(chromeClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, R.id.main_layout)
                .setAgentWebWebSettings(getAgentWebSetting())//设置 IAgentWebSettings。
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go(urlPath);
        mWebView = mAgenWeb.getWebCreator().getWebView();
        return mAgenWeb;
    }

    /**
     * The default client used by any overload that is given no WebViewClient. The page start and
     * page finish overrides only call super.
     */
    private WebViewClient viewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        // This overload is invoked by the WebView on API 24 and later. Returning super's result
        // lets the WebView load the URL itself after the device info is sent.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (getActivity() instanceof MainTabActivity) {
                sendDeviceToPush();
            }
            return super.shouldOverrideUrlLoading(view, request);
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    };
    /**
     * onStart configures the download as resumable, with an icon, timeout values 6000, 2000 and
     * 300000, auto-open on and forced download off. It returns false so AgentWeb runs the
     * download.
     */
    protected DownloadListenerAdapter mDownloadListenerAdapter = new DownloadListenerAdapter() {


        /**
         * @return true 表示this自己处理下载事件，false 交给AgentWeb 下载
         */
        @Override
        public boolean onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, AgentWebDownloader.Extra extra) {
            extra.setOpenBreakPointDownload(true)
                    .setIcon(R.drawable.ic_file_download_black_24dp)
                    .setConnectTimeOut(6000)
                    .setBlockMaxTime(2000)
                    .setDownloadTimeOut(300000L)
                    .setAutoOpen(true)
                    .setForceDownload(false);
            return false;
        }

        /**
         * 绑定当前 Service 下载进度
         */
        @Override
        public void onBindService(String url, DownloadingService service) {
            super.onBindService(url, service);
            LogUtils.i(TAG, "onBindService:" + url + "  DownloadingService:" + service);
        }

        /**
         * @param url 下载链接
         * @param loaded 已经下载的长度
         * @param length 文件的总大小
         */
        @Override
        public void onProgress(String url, long loaded, long length, long usedTime) {
            // The percentage is loaded divided by length as a float, times 100, then truncated;
            // 512 of 2048 gives 25. A length of 0 gives Infinity or NaN, which cast to
            // Integer.MAX_VALUE or 0.
            int mProgress = (int) ((loaded) / Float.valueOf(length) * 100);
            LogUtils.i(TAG, "onProgress:" + mProgress);
            super.onProgress(url, loaded, length, usedTime);
        }

        /**
         * 解绑 service
         */
        @Override
        public void onUnbindService(String url, DownloadingService service) {
            super.onUnbindService(url, service);
            LogUtils.i(TAG, "onUnbindService:" + url);
        }

        /**
         * @return true 表示拦截自己处理 ，false 将交给 AgentWeb处理
         * @path 下载文件的路径
         */
        @Override
        public boolean onResult(String url, String path, Throwable e) {
            return false;
        }
    };
    /**
     * setDownloader dereferences the AgentWeb kept by bindAgentWebSupport, so it depends on that
     * call coming first. It ignores the incoming downloadListener and passes this fragment's
     * adapter for both listener slots.
     */
    public IAgentWebSettings getAgentWebSetting() {
        return new AbsAgentWebSettings() {
            AgentWeb mAgentWeb;
            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
                this.mAgentWeb = agentWeb;

            }

            @Override
            public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {

                return super.setDownloader(webView,
                                        DefaultDownloadImpl
                                                .create((Activity) webView.getContext(),
                                                        webView,
                                                        mDownloadListenerAdapter,
                                                        mDownloadListenerAdapter,
                                                        this.mAgentWeb.getPermissionInterceptor()));
            }

        };
    }

    /**
     * 创建AgenWeb
     *
     * @param linearLayout
     * @param urlPath
     * @return
     */
    protected AgentWeb createAgenWeb(LinearLayout linearLayout, String urlPath) {
        // initAgenWeb already stores mAgenWeb, so the other overloads keep the field current too.
        mAgenWeb = initAgenWeb(linearLayout, urlPath, viewClient, chromeClient);
        return mAgenWeb;
    }

    protected AgentWeb createAgenWeb(LinearLayout linearLayout, String urlPath, WebViewClient viewClient) {
        return initAgenWeb(linearLayout, urlPath, viewClient, chromeClient);
    }

    protected AgentWeb createAgenWeb(LinearLayout linearLayout, String urlPath, WebViewClient viewClient, WebChromeClient chromeClient) {
        return initAgenWeb(linearLayout, urlPath, viewClient, chromeClient);
    }

    protected AgentWeb createAgenWeb(LinearLayout linearLayout, String urlPath, WebChromeClient chromeClient) {
        return initAgenWeb(linearLayout, urlPath, viewClient, chromeClient);
    }

    /**
     * Exposes a JsInterfaceUtil to page scripts under the name androidObj. Called before
     * createAgenWeb, it builds the object and discards it.
     */
    protected void addJavaObject(Activity activity) {
        JsInterfaceUtil jsInterface = new JsInterfaceUtil(activity);
        if (mAgenWeb == null) {
            return;
        }
        mAgenWeb.getJsInterfaceHolder().addJavaObject("androidObj", jsInterface);
    }


    /**
     * 刷新页面
     *
     * @param ownerUrl
     * @param isBack
     */
    public boolean openUrl(String ownerUrl, boolean isBack) {
        // The load happens only for strings that pass isUrl. With isBack set, the AgentWeb cache
        // is cleared after the load starts. The pending scan fields are cleared on every call, so
        // any call consumes a pending scan URL, and the result is always true.
        if (mWebView != null && isUrl(ownerUrl)) {
            mWebView.loadUrl(ownerUrl);
        }
        if (isBack) {
            if (mAgenWeb != null) {
                mAgenWeb.clearWebCache();
            }
        }
        if (newUrl != null) {
            newUrl = null;
        }
        if (isOpenNewWeb){
            isOpenNewWeb = false;
        }
        return true;
    }

    private boolean isUrl(String ownerUrl) {
        if (ownerUrl != null && (ownerUrl.contains("http://") || ownerUrl.contains("https://") || ownerUrl.startsWith("javascript:"))) {
            return true;
        }
        return false;
    }

    public void goBack() {
        // back() reports whether AgentWeb consumed the step. If it did not, the host activity is
        // finished.
        if (mAgenWeb.back()) {

        } else {
            getActivity().finish();
        }
    }

    /**
     * 返回
     *
     * @return
     */
    public boolean canGoBack() {
        // Only asks; goBack takes the step.
        if (mAgenWeb != null) {
            // Reads mWebView after checking mAgenWeb; initAgenWeb sets both together.
            return mWebView.canGoBack();
        }
        return false;
    }

    public boolean isKeyDown(int keyCode, KeyEvent event) {
        if (mAgenWeb != null) {
            // With no AgentWeb created yet, this returns true without handling the key.
            return mAgenWeb.handleKeyEvent(keyCode, event);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A cancelled scan brings no data intent and is ignored. A null scan result ends up as
            // the text null.
            case AppKeyUtil.RQ_SCAN_RESULT:
                if (data == null) {
                    break;
                }
                boolean isSuccess = data.getBooleanExtra("isSuccess", false);
                String mScanResult = data.getStringExtra("scan_result");
                if (mScanResult != null) {
                    // escape the scanned text for use inside a single-quoted JavaScript string
                    mScanResult = mScanResult.replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r");
                }
                String js = data.getStringExtra("js");
                // The callback name from the "js" extra is inserted without escaping. For example,
                // js "onScan", success true and result a'b give javascript:onScan(true,'a\'b').
                newUrl = "javascript:" + js + "(" + isSuccess + ",'" + mScanResult + "')";
                // Makes the next onResume of any BaseWebFragment load newUrl.
                isOpenNewWeb = true;
                break;
            default:

                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 做二维码特殊处理
     */
    @Override
    public void onResume() {
        if (isOpenNewWeb) {
            // Loads the pending script before super.onResume, with isBack false so the cache is
            // kept. openUrl then clears both static fields.
            openUrl(newUrl, false);
        }
        super.onResume();
    }

    /**
     * Sends the stored phone number and student id to the device service.
     */
    protected void sendDeviceToPush() {
        String phone = PreferenceUtil.getPreference(getContext(), "currentPhone", "loginInfo");
        String stuId = PreferenceUtil.getPreference(getContext(), "studentId", "user_web");
        // The request carries app fixed at "1" plus the phone and student id read from
        // preferences.
        Map<String, String> parms = new HashMap<>();
        parms.put("app", "1");
        parms.put("phone", phone);
        parms.put("stuid", stuId);
        // Every observer callback is empty, so no dialog is shown and both success and failure
        // pass without any effect on the fragment.
        ApiClient.subscribePlain(ApiClient.createWithDateAdapter(getContext(), AppKeyUtil.SERVICE_DEVICE_URL, false)
                .createService(ApiService.class)
                .setDeviceId(parms), new BaseObserver<ResponseBody>(getContext()) {
            @Override
            protected void showDialog() {

            }

            @Override
            protected void hideDialog() {

            }

            @Override
            public void onNext(ResponseBody responseBody) {

            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable throwable) {

            }
        });
    }
}
