/*
 * Binds UserFeedbackActivity's views: two EditText fields are looked up and assigned onto the
 * activity, two clickable views are wired to its sendMsg and back methods through debouncing
 * listeners, and the title is filled from a string resource. The constructor needs source to
 * already contain every bound id, because each lookup is required and fails when the view is
 * absent. unbind reverses the work and may run only once.
 */
package com.almeto.lps_client_patriarch;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almeto.base.activity.BaseActivity_ViewBinding;

public class UserFeedbackActivity_ViewBinding extends BaseActivity_ViewBinding {
    private UserFeedbackActivity target;
    private View sendMsgView;
    private View backView;

    public UserFeedbackActivity_ViewBinding(final UserFeedbackActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
        // The view is kept in a field so unbind can later detach its click listener.
        view = Utils.findRequiredView(source, R.id.btn_send_msg, "method 'sendMsg'");
        sendMsgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sendMsg();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_esc, "method 'back'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
        // The title is read through the source view's context, so it uses that context's resources
        // and configuration.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.title = res.getString(R.string.user_feedback);
    }

    @Override
    public void unbind() {
        UserFeedbackActivity target = this.target;
        // A second unbind throws here, because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etTitle = null;
        target.etContent = null;

        sendMsgView.setOnClickListener(null);
        sendMsgView = null;
        backView.setOnClickListener(null);
        backView = null;

        // Base-class bindings are cleared last, after this class has released its own views.
        super.unbind();
    }
}
