/*
 * A clickable span that opens ProtocolActivity on the law2.html page under AppKeyUtil.LAW_ADDRESS
 * through the activity's readyGo, and colors the link text with oppositeColor.
 */
package com.almeto.utils;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.almeto.base.activity.BaseActivity;
import com.almeto.lps_client_patriarch.ProtocolActivity;
import com.almeto.lps_client_patriarch.R;

public class UserAgreementSpan extends ClickableSpan {

    private BaseActivity activity;

    public UserAgreementSpan(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Bundle b = new Bundle();
        b.putString("url", AppKeyUtil.LAW_ADDRESS + "law2.html");
        b.putBoolean("isPrivy", false);
        activity.readyGo(ProtocolActivity.class, b);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Setting the color after super keeps ClickableSpan's default underline but replaces its
        // link color.
        ds.setColor(ContextCompat.getColor(activity, R.color.oppositeColor));
    }
}
