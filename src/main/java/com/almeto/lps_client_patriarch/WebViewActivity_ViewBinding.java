/*
 * The required linear_layout view is assigned onto WebViewActivity after the base web-view
 * bindings run. On unbind the field is cleared and the base class is called last.
 */
package com.almeto.lps_client_patriarch;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.almeto.base.activity.BaseWebViewActivity_ViewBinding;

public class WebViewActivity_ViewBinding extends BaseWebViewActivity_ViewBinding {
    private WebViewActivity target;

    public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
        super(target, source);

        this.target = target;

        target.linear_layout = Utils.findRequiredViewAsType(source, R.id.linear_layout, "field 'linear_layout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        WebViewActivity target = this.target;
        // Unbinding twice throws, since the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.linear_layout = null;

        super.unbind();
    }
}
