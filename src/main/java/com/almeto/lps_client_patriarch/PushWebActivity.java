/*
 * Shows a web page, whose address arrives in the launch extras under "url", inside a web container
 * placed in the ll_web layout, under a title bar with a back button. initData builds the container
 * from url, so getBundle must have set url first. initLogic passes that container to
 * addJavaScript, so it needs initData to have run. The page's reported title fills the title bar,
 * load progress drives a loading dialog, and pause, resume and destroy are passed on to the
 * container's lifecycle.
 */
package com.almeto.lps_client_patriarch;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.almeto.base.activity.BaseWebViewActivity;
import com.just.agentweb.AgentWeb;

public class PushWebActivity extends BaseWebViewActivity {

    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.ll_web)
    public LinearLayout linearLayout;

    private String url = "";
    private AgentWeb agentWeb = null;

    private WebChromeClient webChromeClient = new WebChromeClient(){
        // Any progress below 100 shows the loading dialog again, and only exactly 100 cancels it.
        // For example, 40 shows the dialog and 100 hides it, so the dialog stays up while a page
        // loads.
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if(100 == newProgress){
                cancelLoadingDialog();
            } else{
                showLoadingDialog(PushWebActivity.this);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A page without a title clears the bar rather than leaving the previous page's title
            // in place.
            if(title == null){
                tvTitle.setText("");
            }else{
                tvTitle.setText(title);
            }
        }
    };

    @OnClick(R.id.ll_back)
    public void back(){
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The container sees the key first, for example Back moving through web history. Only keys
        // it does not consume reach the default handling, and before initData every key goes
        // straight to the default.
        if(agentWeb != null){
            boolean flag = agentWeb.handleKeyEvent(keyCode, event);
            if(flag){
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // Goes back in the web history, or closes the screen when there is none.
    public void handleBack() {
        if(agentWeb == null){
            finish();
        } else if (!agentWeb.back()){
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_push_web;
    }

    @Override
    public void getBundle(Bundle extras) {
        this.url = extras.getString("url");
    }

    @Override
    public void initData() {
        setStatusTranslation();
        // The container is kept in a field so that key events, back navigation and lifecycle calls
        // can reach it.
        agentWeb = createAgenWeb(linearLayout, url, webChromeClient);
    }

    @Override
    public void initLogic() {
        addJavaScript(agentWeb, this);
    }

    @Override
    public void onPause() {
        // These lifecycle hooks check for null because the container exists only after initData.
        if(agentWeb != null){
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if(agentWeb != null){
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if(agentWeb != null){
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }
}
