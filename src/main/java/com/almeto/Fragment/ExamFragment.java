/*
 * Shows the selected student's exam page in an AgentWeb view placed in linearLayout. initView
 * reads the student id saved under "studentId" in "user_web", keeps it in
 * AppKeyUtil.examLastStudentId, and loads a URL built from that id plus the current phone and its
 * token. Each time the fragment is shown again, onHiddenChanged rereads the saved id and reloads
 * only when it differs from examLastStudentId. The web view's pause, resume and destroy follow the
 * fragment's lifecycle.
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

import butterknife.BindView;

import com.almeto.base.fragment.BaseWebFragment;
import com.almeto.lps_client_patriarch.R;
import com.almeto.utils.AppKeyUtil;
import com.almeto.utils.DebugLog;
import com.almeto.utils.PreferenceUtil;
import com.just.agentweb.AgentWeb;

/**
 * 考试：显示所选学生的考试页面，所选学生变化后重新加载
 */
public class ExamFragment extends BaseWebFragment {

    @BindView(R.id.home_exam_parent)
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

    /**
     * The phone is read first because it is the key the token is stored under in "loginInfo". The
     * result is SERVICE + "exam.html?studentId=…&phone=…&type=new&token=…", with each value
     * inserted exactly as read.
     */
    private String buildUrl(String studentId) {
        String phone = PreferenceUtil.getPreference(getContext(), "currentPhone", "loginInfo");
        String token = PreferenceUtil.getPreference(getContext(), phone, "loginInfo");
        return AppKeyUtil.SERVICE + "exam.html?studentId=" + studentId + "&phone=" + phone + "&type=new&token=" + token;
    }

    @Override
    public View addView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_exam, container, false);
    }

    @Override
    public void initLogic() {
        addJavaObject(getActivity());
    }

    @Override
    public void initView(View fragmentRootView) {
        // Kept in AppKeyUtil so onHiddenChanged can tell whether the selected student changed
        // since this page was loaded.
        AppKeyUtil.examLastStudentId = PreferenceUtil.getPreference(getContext(), "studentId", "user_web");
        DebugLog.logDebug("ExamFragment.class", "studentId=" + AppKeyUtil.examLastStudentId);
        agentWeb = createAgenWeb(linearLayout, buildUrl(AppKeyUtil.examLastStudentId), webViewClient);
    }

    @Override
    public void onDestroyView() {
        // agentWeb stays null until initView runs, hence this check and the same one in onPause
        // and onResume.
        if (agentWeb != null) agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        String studentId = PreferenceUtil.getPreference(getContext(), "studentId", "user_web");
        // 所选学生变化且页面显示时重新加载
        if (!AppKeyUtil.examLastStudentId.equals(studentId)) {
            if (agentWeb == null) return;
            // While hidden, examLastStudentId is left unchanged, so the changed id still triggers
            // a reload the next time the fragment is shown.
            if (!hidden) {
                DebugLog.logDebug("ExamFragment.class", "studentId=" + studentId);
                agentWeb.getUrlLoader().loadUrl(buildUrl(studentId));
                // Updated after the load starts, so showing the fragment again with the same
                // student does not reload.
                AppKeyUtil.examLastStudentId = studentId;
            }
        }
    }

    @Override
    public void onPause() {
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
