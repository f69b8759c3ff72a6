/*
 * Shows a full-screen guide pager with page dots and a join area that leads to the main tabs. A
 * BannerPresenterImpl built in initData drives the pager and the dot container, and it reports
 * back through the BannerView methods implemented here.
 */
package com.almeto.lps_client_patriarch;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import app.launcher.contract.BannerView;
import app.launcher.impl.BannerPresenterImpl;

import com.almeto.base.activity.BaseActivity;

public class UseNaviActivity extends BaseActivity implements BannerView {

    @BindView(R.id.use_navi_ViewPager)
    public ViewPager use_navi_ViewPager;
    @BindView(R.id.use_navi_point)
    public LinearLayout use_navi_point;
    @BindView(R.id.use_navi_join)
    public LinearLayout use_navi_join;
    @BindView(R.id.use_navi_login_msg)
    public TextView use_navi_login_msg;

    @BindString(R.string.function_title)
    public String title;

    /**
     * Reached through BannerView; it shows or hides the join area, not the page dots in
     * use_navi_point.
     */
    @Override
    public void setIndicatorVisibility(int visibility) {
        use_navi_join.setVisibility(visibility);
    }

    /**
     * Errors reported through BannerView are ignored, and the screen shows nothing.
     */
    @Override
    public void showError(String msg) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_use_navi;
    }

    @Override
    public void initData() {
        // The toolbar is hidden and the window set to full screen before the presenter starts, so
        // the pager fills the display.
        setToolbarVisiable(View.GONE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The presenter gets the application context rather than the activity, along with the dot
        // container and pager it works on.
        new BannerPresenterImpl(getApplicationContext(), this, use_navi_point, use_navi_ViewPager).start();
    }

    @Override
    public void initLogic() {
    }

    @Override
    public void getBundle(Bundle bundle) {

    }

    @OnClick(R.id.use_navi_join)
    public void skip() {
        readyGo(MainTabActivity.class);
    }
}
