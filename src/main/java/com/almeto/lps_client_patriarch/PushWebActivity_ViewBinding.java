/*
 * Connects a PushWebActivity to its layout. The constructor looks up the title text and web
 * container views and stores them in the activity's fields, and it hooks ll_back so that a click
 * calls back(). unbind undoes all of this and may run only once.
 */
package com.almeto.lps_client_patriarch;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almeto.base.activity.BaseWebViewActivity_ViewBinding;

public class PushWebActivity_ViewBinding extends BaseWebViewActivity_ViewBinding {
    private PushWebActivity target;

    private View backView;

    public PushWebActivity_ViewBinding(final PushWebActivity target, View source) {
        super(target, source);

        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.linearLayout = Utils.findRequiredViewAsType(source, R.id.ll_web, "field 'linearLayout'", LinearLayout.class);

        View view;

        view = Utils.findRequiredView(source, R.id.ll_back, "method 'back'");
        backView = view;
        // The debouncing listener delivers the click to back(), which closes the screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
    }

    @Override
    public void unbind() {
        PushWebActivity target = this.target;
        // A second unbind throws here, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.linearLayout = null;

        // The listener captures the activity, so it is removed so the view keeps no reference to
        // the activity.
        backView.setOnClickListener(null);
        backView = null;

        super.unbind();
    }
}
