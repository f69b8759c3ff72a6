/*
 * Shows a web page of videos for the currently selected student inside an AgentWeb view. The URL
 * is built from the student id in the user_web preferences plus the phone and token from
 * loginInfo. initView loads it and records the id in AppKeyUtil.lastStudentId, and onHiddenChanged
 * reloads only when the stored id has changed. The loading dialog follows page start and finish,
 * and pause, resume and view destruction are passed on to AgentWeb's web lifecycle.
 */
package com.almeto.Fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.BindString;
import butterknife.BindView;

import com.almeto.base.fragment.BaseWebFragment;
import com.almeto.lps_client_patriarch.R;
import com.almeto.utils.AppKeyUtil;
import com.almeto.utils.DebugLog;
import com.almeto.utils.PreferenceUtil;
import com.just.agentweb.AgentWeb;

public class VideoFragment extends BaseWebFragment {

    @BindString(R.string.network_unavailable)
    public String netError;
    @BindString(R.string.loading)
    public String loading;

    @BindView(R.id.home_video_parent)
    public LinearLayout linearLayout;

    private AgentWeb agentWeb;

    //WebViewClient
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            cancelLoadingDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoadingDialog();
        }
    };

    private String buildUrl(String studentId) {
        String phone = PreferenceUtil.getPreference(getContext(), "currentPhone", "loginInfo");
        // The token is stored under the phone as key, so the phone has to be read first.
        String token = PreferenceUtil.getPreference(getContext(), phone, "loginInfo");
        return AppKeyUtil.SERVICE + "video.html?studentId=" + studentId + "&phone=" + phone + "&type=new&token=" + token;
    }

    @Override
    public View addView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_video, container, false);
    }

    @Override
    public void initLogic() {
        addJavaObject(getActivity());
    }

    @Override
    public void initView(View fragmentRootView) {
        AppKeyUtil.lastStudentId = PreferenceUtil.getPreference(getContext(), "studentId", "user_web");
        String url = buildUrl(AppKeyUtil.lastStudentId);
        // the url carries the login token, so only the student id is logged
        DebugLog.logDebug("VideoFragment.class", "studentId=" + AppKeyUtil.lastStudentId);
        // Kept so the lifecycle methods and later reloads can reach the same AgentWeb.
        agentWeb = createAgenWeb(linearLayout, url, webViewClient);
    }

    @Override
    public void onDestroyView() {
        // The web view is destroyed before the fragment's own view teardown.
        if (agentWeb != null) agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        String studentId = PreferenceUtil.getPreference(getContext(), "studentId", "user_web");
        pushLog(1, "VideoFragment.class", "studentId=" + studentId + ";lastStudentId=" + AppKeyUtil.lastStudentId);
        // Reloads only when the student has changed: with last A and stored B, hiding does
        // nothing, and showing loads B and sets last to B.
        if (!AppKeyUtil.lastStudentId.equals(studentId)) {
            if (agentWeb == null) return;
            // While hidden, nothing loads and lastStudentId keeps its old value, so the change is
            // still detected when the fragment is shown again.
            if (!hidden) {
                String url = buildUrl(studentId);
                DebugLog.logDebug("VideoFragment.class", "studentId=" + studentId);
                agentWeb.getUrlLoader().loadUrl(url);
                AppKeyUtil.lastStudentId = studentId;
            }
        }
    }

    @Override
    public void onPause() {
        // Pausing and resuming the AgentWeb lifecycle follows the fragment's own pause and resume.
        if (agentWeb != null) agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (agentWeb != null) agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void getBundle(Bundle bundle) {
    }

}
