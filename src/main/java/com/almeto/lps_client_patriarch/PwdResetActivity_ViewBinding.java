/*
 * Connects a PwdResetActivity to its layout. The constructor fills the activity's three text
 * fields, three underline views, button image and reset button, and wires the reset and back views
 * to resetPwd and back. It then loads the two underline colours and the title string from
 * resources. unbind clears those view fields and click listeners and may run only once, because it
 * throws when target is already null.
 */
package com.almeto.lps_client_patriarch;

import android.content.Context;
import android.content.res.Resources;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almeto.base.activity.BaseActivity_ViewBinding;

public class PwdResetActivity_ViewBinding extends BaseActivity_ViewBinding {
    private PwdResetActivity target;

    private View backView;
    private View resetView;

    public PwdResetActivity_ViewBinding(final PwdResetActivity target, View source) {
        super(target, source);

        this.target = target;

        target.et_old_pwd = Utils.findRequiredViewAsType(source, R.id.et_old_pwd, "field 'et_old_pwd'", EditText.class);
        target.et_pwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'et_pwd'", EditText.class);
        target.et_sure_pwd = Utils.findRequiredViewAsType(source, R.id.et_sure_pwd, "field 'et_sure_pwd'", EditText.class);
        target.v_1 = Utils.findRequiredView(source, R.id.v_1, "field 'v_1'");
        target.v_2 = Utils.findRequiredView(source, R.id.v_2, "field 'v_2'");
        target.v_3 = Utils.findRequiredView(source, R.id.v_3, "field 'v_3'");
        target.img_reset_bg = Utils.findRequiredViewAsType(source, R.id.img_reset_bg, "field 'img_reset_bg'", ImageView.class);

        View view;

        // cl_reset is both a field and a click target, so one lookup serves both. castView checks
        // that the view is a ConstraintLayout, and the same view keeps the click listener.
        view = Utils.findRequiredView(source, R.id.cl_reset, "field 'cl_reset' and method 'resetPwd'");
        target.cl_reset = Utils.castView(view, R.id.cl_reset, "field 'cl_reset'", ConstraintLayout.class);
        resetView = view;
        // The debouncing listener filters rapid repeated clicks before calling resetPwd. This
        // avoids sending the reset request twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.resetPwd();
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_back, "method 'back'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });

        // The colours and title come from the source view's context, using the same resource ids
        // that the activity's annotations name.
        Context context = source.getContext();
        Resources res = context.getResources();

        target.vBackColor = ContextCompat.getColor(context, R.color.g_2);
        target.grayVBackColor = ContextCompat.getColor(context, R.color.g_7);
        target.title = res.getString(R.string.reset_psd);
    }

    @Override
    public void unbind() {
        PwdResetActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.et_old_pwd = null;
        target.et_pwd = null;
        target.et_sure_pwd = null;
        target.v_1 = null;
        target.v_2 = null;
        target.v_3 = null;
        target.img_reset_bg = null;
        target.cl_reset = null;

        // Both listeners capture the activity, so they are removed so the views no longer refer to
        // it.
        resetView.setOnClickListener(null);
        resetView = null;
        backView.setOnClickListener(null);
        backView = null;

        super.unbind();
    }
}
