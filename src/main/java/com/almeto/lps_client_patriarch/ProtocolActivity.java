/*
 * Shows an agreement page in an embedded browser. getBundle reads the URL and, from the isPrivy
 * flag, picks one of two toolbar titles. initLogic loads the page only if there is a URL and a
 * network connection, otherwise it toasts an error. Back, from the toolbar or the key, steps
 * through the page history before closing. Pause, resume and destroy are forwarded to the browser.
 */
package com.almeto.lps_client_patriarch;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.almeto.base.activity.BaseActivity;
import com.just.agentweb.AgentWeb;

public class ProtocolActivity extends BaseActivity {
    @BindView(R.id.protocol_linearlayout)
    public LinearLayout linearLayout;
    @BindString(R.string.text_web_connect)
    public String netError;
    @BindString(R.string.text_web_loading)
    public String loading;
    @BindString(R.string.text_toolbar_protocol)
    public String title;
    @BindString(R.string.text_privacy_protocol)
    public String privyTitle;
    private String url;
    private AgentWeb agentWeb;
    /**
     * Stays null when no page was loaded, for example with no URL or no network. goBackOrFinish
     * then just closes the screen.
     */
    private WebView webView;
    @OnClick(R.id.toolbar_back)
    public void back() {
        goBackOrFinish();
    }

    /**
     * webView配置
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    };
    private void goBackOrFinish(){
        // Without a loaded page there is no history, so back closes immediately.
        if(webView == null){
            finish();
            return;
        }
        if (webView.canGoBack()) {//页面支持后退就返回上一层
            webView.goBack();
        } else {
            finish();
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_protocol;
    }

    @Override
    public void getBundle(Bundle bundle) {
        url = bundle.getString("url");
        // A missing isPrivy key reads as false, so the default protocol title is used.
        boolean isPri = bundle.getBoolean("isPrivy");
        if(isPri){
            setToolbarTitle(privyTitle);
        }else{
            setToolbarTitle(title);
        }
    }

    @Override
    public void initData() {
        setStatusTranslation();              //设置状态栏透明
    }

    @Override
    public void initLogic() {
        loadUrl();
    }

    /**
     * 加载链接
     */
    private void loadUrl(){
        // An empty or null URL does nothing and shows no message. A missing connection only shows
        // the netError toast.
        if(url != null && !url.isEmpty()){
            if(isNetworkConnected(this)){
                agentWeb = AgentWeb.with(this)
                        .setAgentWebParent(linearLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件
                        .useDefaultIndicator()// 使用默认进度条
                        .setWebViewClient(webViewClient)
                        .createAgentWeb()
                        .ready()
                        .go(url+"?"+System.currentTimeMillis());
                // Kept so that back navigation can query the page history directly.
                webView = agentWeb.getWebCreator().getWebView();
            }else{
                showShortToast(netError);
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keydown = keyDown(keyCode, event);
        if (keydown) {
            goBackOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onPause() {
        // The browser is paused before the activity's own pause and resumed before its resume.
        // Each call is skipped when no page was created.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }
}
