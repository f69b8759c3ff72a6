/*
 * Shows the about screen: initData sets the toolbar title, makes the toolbar back button finish
 * the activity, and fills the app name and version text read through AppUtils.
 */
package com.almeto.lps_client_patriarch;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.almeto.base.activity.BaseActivity;
import com.almeto.utils.AppUtils;

/**
 * 关于我们
 */
public class ContactUsActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_us;
    }

    @Override
    public void getBundle(Bundle bundle) {
    }

    @Override
    public void initData() {
        setStatusTranslation();
        setToolbarTitle(R.string.title_about_us);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView appName = findViewById(R.id.about_tv_app_name);
        TextView version = findViewById(R.id.about_tv_version);
        appName.setText(AppUtils.getAppName(this));
        // getVersionName returns an empty string when the package info can't be found, so the
        // version line then shows the format with an empty value.
        version.setText(getString(R.string.about_version, AppUtils.getVersionName(this)));
    }

    @Override
    public void initLogic() {
    }
}
