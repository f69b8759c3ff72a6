/*
 * Connects RegisterActivity to its layout. The constructor looks up each required view in source,
 * casts it and stores it in the activity's public fields, reads the color and string resources,
 * and attaches debounced click listeners that call getAuthCode, back and register. The views that
 * carry listeners are kept in private fields so unbind can detach them. unbind clears the
 * activity's view fields and listeners and then the base class bindings; it may run only once, and
 * a second call throws IllegalStateException.
 */
package com.almeto.lps_client_patriarch;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almeto.base.activity.BaseActivity_ViewBinding;

public class RegisterActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RegisterActivity target;

  private View authCodeView;

  private View backView;

  private View registerView;

  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.et_account = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'et_account'", EditText.class);
    target.et_pwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'et_pwd'", EditText.class);
    target.et_sure_pwd = Utils.findRequiredViewAsType(source, R.id.et_sure_pwd, "field 'et_sure_pwd'", EditText.class);
    target.et_auth_code = Utils.findRequiredViewAsType(source, R.id.et_auth_code, "field 'et_auth_code'", EditText.class);
    target.v_1 = Utils.findRequiredView(source, R.id.v_1, "field 'v_1'");
    target.v_2 = Utils.findRequiredView(source, R.id.v_2, "field 'v_2'");
    target.v_3 = Utils.findRequiredView(source, R.id.v_3, "field 'v_3'");
    target.v_4 = Utils.findRequiredView(source, R.id.v_4, "field 'v_4'");
    target.img_register = Utils.findRequiredViewAsType(source, R.id.img_register, "field 'img_register'", ImageView.class);
    target.tv_protocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tv_protocol'", TextView.class);
    // get_auth_code is both a bound field and a click target, so the view is found once, cast, and
    // the same instance is kept for unbind.
    view = Utils.findRequiredView(source, R.id.get_auth_code, "field 'get_auth_code' and method 'getAuthCode'");
    target.get_auth_code = Utils.castView(view, R.id.get_auth_code, "field 'get_auth_code'", Button.class);
    authCodeView = view;
    // DebouncingOnClickListener ignores further clicks that come in quick succession, so a double
    // tap does not start two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getAuthCode();
      }
    });
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.cb, "field 'checkBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // btn_register has no field of its own; only its click is wired.
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'register'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // The resources are read once here, so later theme or configuration changes are not reflected
    // in these fields.
    target.protocolColor = ContextCompat.getColor(context, R.color.baseColorF2);
    target.vBackColor = ContextCompat.getColor(context, R.color.baseColorF0);
    target.grayVBackColor = ContextCompat.getColor(context, R.color.baseColorF8);
    target.redColor = ContextCompat.getColor(context, R.color.baseColorRed);
    target.title = res.getString(R.string.title_register);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // target doubles as the bound flag: it is nulled at once so that a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_account = null;
    target.et_pwd = null;
    target.et_sure_pwd = null;
    target.et_auth_code = null;
    target.v_1 = null;
    target.v_2 = null;
    target.v_3 = null;
    target.v_4 = null;
    target.img_register = null;
    target.tv_protocol = null;
    target.get_auth_code = null;
    target.checkBox = null;

    // The listeners are removed so the views no longer hold anonymous classes that reference the
    // activity.
    authCodeView.setOnClickListener(null);
    authCodeView = null;
    backView.setOnClickListener(null);
    backView = null;
    registerView.setOnClickListener(null);
    registerView = null;

    super.unbind();
  }
}
