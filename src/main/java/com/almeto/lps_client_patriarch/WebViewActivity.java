/*
 * Every lifecycle event, back key and page-load callback is forwarded to the AgentWeb held in
 * agentWeb. getBundle stores the url, and initData passes it to createAgenWeb. initLogic hands
 * agentWeb to addJavaScript as it stands, so it only sees a created instance if initData has
 * already run. Each lifecycle and key handler checks agentWeb for null first, so they do nothing
 * harmful before it exists. A new intent can swap the page for the payment-result URL sent by
 * WXPayEntryActivity without creating a new activity.
 */
package com.almeto.lps_client_patriarch;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.almeto.base.activity.BaseWebViewActivity;
import com.almeto.utils.AppKeyUtil;
import com.just.agentweb.AgentWeb;

/**
 * Shows an AgentWeb page whose URL comes from the launching bundle's "url". When started again
 * with key RQ_WX_PAY_RESULT, it loads a payment-result page instead.
 */
public class WebViewActivity extends BaseWebViewActivity {
    @BindView(R.id.linear_layout)
    public LinearLayout linear_layout;

    /**
     * getBundle replaces this empty default, and Bundle.getString yields null when "url" is
     * absent, so createAgenWeb may receive null.
     */
    private String url = "";
    private AgentWeb agentWeb;
    private int payResultKey;
    private String payResultUrl;
    private static String TAG = "WebViewActivity.class";

    /**
     * The same client serves every load: each page start logs and shows the loading dialog, and
     * each page finish cancels it.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pushLog(1, TAG, "onPageStarted");
            showLoadingDialog(WebViewActivity.this);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            cancelLoadingDialog();
        }
    };

    @Override
    public boolean openUrl(String url, boolean close) {
        return super.openUrl(url, close);
    }

    /**
     * This returns quietly until initData has created agentWeb, so a payment result that arrives
     * earlier is not loaded here.
     */
    private void loadPayResultUrl(){
        if(agentWeb == null){
            return;
        }
        agentWeb.getUrlLoader().loadUrl(payResultUrl);
    }

    /**
     * The activity finishes only when there is no AgentWeb, or when agentWeb.back() reports it did
     * not navigate. A back press therefore first steps back through page history.
     */
    public void goBackOrFinish() {
        if(agentWeb == null){
            finish();
            return;
        }

        if(!agentWeb.back()){
            finish();
        }
    }

    @Override
    public void getBundle(Bundle bundle) {
        url = bundle.getString("url");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initLogic() {
        addJavaScript(agentWeb, this);
    }

    @Override
    public void initData() {
        setToolbarVisiable(View.GONE);
        setStatusTranslation();
        setSystemUiColor(true);
        // The url stored by getBundle is loaded here, so getBundle must run first for the
        // requested page to open.
        agentWeb = createAgenWeb(linear_layout, url, webViewClient);
    }

    @Override
    public void onPause() {
        pushLog(1, TAG, "onPause");
        // The web view is paused before super.onPause, while onResume and onDestroy likewise
        // notify AgentWeb before the activity's own handling.
        if(agentWeb != null){
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        pushLog(1, TAG, "onDestroy");
        if(agentWeb != null){
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        pushLog(1, TAG, "onResume");
        if(agentWeb != null){
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When AgentWeb consumes the key, it stops here; any other key falls through to the
        // default activity handling.
        if(agentWeb != null && agentWeb.handleKeyEvent(keyCode, event)){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is read from the current resources, not from newConfig. Only portrait
        // and landscape are logged; any other value matches no case and logs nothing.
        int orientation = this.getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                pushLog(0, TAG, "PORTRAIT");
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                pushLog(0, TAG,"LANDSCAPE");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();

        // getInt gives 0 when "key" is missing. Without extras, payResultKey keeps its previous
        // value, so an earlier RQ_WX_PAY_RESULT still triggers the reload.
        if (extras != null) {
            payResultKey= extras.getInt("key");
            payResultUrl = extras.getString("wxPayResultUrl");
        }

        // RQ_WX_PAY_RESULT is the value WXPayEntryActivity puts under "key" along with wxPayResultUrl.
        if (payResultKey == AppKeyUtil.RQ_WX_PAY_RESULT){
            loadPayResultUrl();
        }
    }
}
