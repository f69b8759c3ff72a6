/*
 * Loads the home page into an AgentWeb view placed in linearLayout. The page is index.html under
 * AppKeyUtil.SERVICE, with the current phone and its token added. The URL is built once in
 * initView and never reloaded, and unlike the exam page it uses no WebViewClient, so no loading
 * dialog is shown. When the web view exists, it pauses, resumes and is destroyed along with the
 * fragment.
 */
package com.almeto.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.almeto.base.fragment.BaseWebFragment;
import com.almeto.lps_client_patriarch.R;
import com.almeto.utils.AppKeyUtil;
import com.almeto.utils.PreferenceUtil;
import com.just.agentweb.AgentWeb;

/**
 * 首页：加载首页网页
 */
public class HomePageFragment extends BaseWebFragment {

    @BindView(R.id.home_page_parent)
    public LinearLayout linearLayout;

    private AgentWeb agentWeb;

    public HomePageFragment() {
    }

    /**
     * The token is stored under the phone value as its key, so the phone must be read first. Both
     * are inserted into the URL as read.
     */
    private String buildUrl() {
        String phone = PreferenceUtil.getPreference(getContext(), "currentPhone", "loginInfo");
        String token = PreferenceUtil.getPreference(getContext(), phone, "loginInfo");
        return AppKeyUtil.SERVICE + "index.html?phone=" + phone + "&type=new&token=" + token;
    }

    @Override
    public View addView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_home_page, container, false);
    }

    @Override
    public void initView(View fragmentRootView) {
        agentWeb = createAgenWeb(linearLayout, buildUrl());
    }

    @Override
    public void initLogic() {
        addJavaObject(getActivity());
    }

    @Override
    public void onDestroyView() {
        // agentWeb is null until initView has run, hence the checks in the lifecycle methods.
        if (agentWeb != null) agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroyView();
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
