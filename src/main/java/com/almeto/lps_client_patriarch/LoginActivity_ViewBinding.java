/*
 * Connects a LoginActivity to its inflated layout. The constructor assigns the nine required view
 * fields and attaches debounced click listeners that call register, resetPwd, login and wxLogin.
 * It also resolves three colours and two strings from resources, and each view lookup throws if
 * its id is missing or of the wrong type. unbind reverses this: it clears the view fields, removes
 * the four listeners and drops the saved button views, then lets the base binding finish.
 */
package com.almeto.lps_client_patriarch;

import android.content.Context;
import android.content.res.Resources;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almeto.base.activity.BaseActivity_ViewBinding;

public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {

    private LoginActivity target;
    /**
     * The four clicked views are kept so unbind can detach their listeners from the same views.
     */
    private View registerView;
    private View resetPwdView;
    private View loginView;
    private View wxLoginView;

    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        super(target, source);
        this.target = target;

        target.layout = Utils.findRequiredViewAsType(source, R.id.biz_login_parent_layout, "field 'layout'", ConstraintLayout.class);
        target.logo = Utils.findRequiredViewAsType(source, R.id.biz_login_logo, "field 'logo'", ImageView.class);
        target.et_account = Utils.findRequiredViewAsType(source, R.id.biz_login_ac, "field 'et_account'", EditText.class);
        // The underline views are bound as plain View, so no type check is made for them.
        target.v_account = Utils.findRequiredView(source, R.id.biz_login_v_ac, "field 'v_account'");
        target.et_pwd = Utils.findRequiredViewAsType(source, R.id.biz_login_pwd, "field 'et_pwd'", EditText.class);
        target.v_pwd = Utils.findRequiredView(source, R.id.biz_login_v_pwd, "field 'v_pwd'");
        target.tv_protocol = Utils.findRequiredViewAsType(source, R.id.biz_login_protocol, "field 'tv_protocol'", TextView.class);
        target.img_login_background = Utils.findRequiredViewAsType(source, R.id.biz_login_img_background, "field 'img_login_background'", ImageView.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.biz_login_cb, "field 'checkBox'", CheckBox.class);

        View view = Utils.findRequiredView(source, R.id.biz_login_btn_register, "method 'register'");
        registerView = view;
        // Debouncing collapses rapid repeated taps, which keeps one burst of clicks from running
        // login twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.register();
            }
        });
        // The local view variable is reused for each button; the field copy taken before each
        // reassignment is what unbind relies on.
        view = Utils.findRequiredView(source, R.id.biz_login_btn_wangji_pwd, "method 'resetPwd'");
        resetPwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.resetPwd();
            }
        });
        view = Utils.findRequiredView(source, R.id.biz_login_btn_login, "method 'login'");
        loginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.login();
            }
        });

        view = Utils.findRequiredView(source, R.id.biz_login_btn_wxlogin, "method 'wxLogin'");
        wxLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.wxLogin();
            }
        });

        Context context = source.getContext();
        Resources resources = context.getResources();

        // Colours are resolved through ContextCompat so the lookup works across API levels.
        target.protocolColor = ContextCompat.getColor(context, R.color.privacy_link_color);
        target.vBackColor = ContextCompat.getColor(context, R.color.baseToolbar);
        target.grayVBackColor = ContextCompat.getColor(context, R.color.basePlaceholderText);
        target.protocol = resources.getString(R.string.patriarch_login_read_protocol);
        target.title = resources.getString(R.string.patriarch_login_title);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // Calling unbind twice throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout = null;
        target.logo = null;
        target.et_account = null;
        target.v_account = null;
        target.et_pwd = null;
        target.v_pwd = null;
        target.tv_protocol = null;
        target.img_login_background = null;
        target.checkBox = null;

        // Each listener is removed before its view reference is dropped, so afterwards the buttons
        // no longer call back into the activity.
        registerView.setOnClickListener(null);
        registerView = null;
        resetPwdView.setOnClickListener(null);
        resetPwdView = null;
        loginView.setOnClickListener(null);
        loginView = null;
        wxLoginView.setOnClickListener(null);
        wxLoginView = null;

        super.unbind();
    }
}
