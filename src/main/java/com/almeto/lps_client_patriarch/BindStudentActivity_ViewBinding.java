/*
 * The constructor looks up each required view by id, casts it and assigns it to the activity's
 * field. Five clickable views also get debounced listeners that call an activity method:
 * tv_auth_code calls getAuthCode, btnSureBind calls bindToAdd, verificationSuccessBtn calls
 * bindStudentToParent, txvRight calls addToParent, and imvLeft calls back. Those views are kept in
 * private fields so unbind can detach the listeners. After the views, colours, a drawable and the
 * title string are read from resources. unbind nulls the view fields and detaches the listeners,
 * and a second call throws.
 */
package com.almeto.lps_client_patriarch;

import android.content.Context;
import android.content.res.Resources;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almeto.base.activity.BaseActivity_ViewBinding;

/**
 * Binds BindStudentActivity's annotated fields and click handlers to views in the inflated layout.
 */
public class BindStudentActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind; this is how a repeated unbind is detected.
   */
  private BindStudentActivity target;

  /**
   * Held only so unbind can remove the listener; the activity's own tv_auth_code field is cleared
   * separately.
   */
  private View authCodeView;

  private View sureBindView;

  private View verificationSuccessView;

  /**
   * txvRight and imvLeft have no activity field, so these two references are the binding's only
   * hold on them.
   */
  private View rightView;

  private View leftView;

  public BindStudentActivity_ViewBinding(BindStudentActivity target, View source) {
    super(target, source);

    this.target = target;

    // Reused for each view that has both a field and a click method; it is found once, then cast
    // into the field and stored for unbind.
    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    target.etAuthCode = Utils.findRequiredViewAsType(source, R.id.etAuthCode, "field 'etAuthCode'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    // findRequiredView throws if the layout has no such id; the description names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.tv_auth_code, "field 'tv_auth_code' and method 'getAuthCode'");
    target.tv_auth_code = Utils.castView(view, R.id.tv_auth_code, "field 'tv_auth_code'", TextView.class);
    authCodeView = view;
    // ButterKnife's debouncing listener drops clicks that arrive too soon after one it has just
    // handled, so getAuthCode does not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getAuthCode();
      }
    });
    target.phoneDelete = Utils.findRequiredViewAsType(source, R.id.phoneDelete, "field 'phoneDelete'", ImageView.class);
    // These two are used as plain Views, so they are looked up without a cast.
    target.v_authCode = Utils.findRequiredView(source, R.id.v_authCode, "field 'v_authCode'");
    target.v_phone = Utils.findRequiredView(source, R.id.v_phone, "field 'v_phone'");
    view = Utils.findRequiredView(source, R.id.btnSureBind, "field 'btnSureBind' and method 'bindToAdd'");
    target.btnSureBind = Utils.castView(view, R.id.btnSureBind, "field 'btnSureBind'", Button.class);
    sureBindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindToAdd();
      }
    });
    view = Utils.findRequiredView(source, R.id.verificationSuccessBtn, "field 'verificationSuccessBtn' and method 'bindStudentToParent'");
    target.verificationSuccessBtn = Utils.castView(view, R.id.verificationSuccessBtn, "field 'verificationSuccessBtn'", Button.class);
    verificationSuccessView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindStudentToParent();
      }
    });
    // The verification-success and add-student containers, the result list and both tab radio
    // buttons are bound as fields only, with no handlers.
    target.verification_Success = Utils.findRequiredViewAsType(source, R.id.verification_Success, "field 'verification_Success'", ConstraintLayout.class);
    target.addStudentToParent = Utils.findRequiredViewAsType(source, R.id.addStudentToParent, "field 'addStudentToParent'", ConstraintLayout.class);
    target.successStudentRecycler = Utils.findRequiredViewAsType(source, R.id.successStudentRecycler, "field 'successStudentRecycler'", RecyclerView.class);
    target.radioBtnToParent = Utils.findRequiredViewAsType(source, R.id.radio_to_parent, "field 'radioBtnToParent'", RadioButton.class);
    target.radioBtnToAdd = Utils.findRequiredViewAsType(source, R.id.radio_to_add, "field 'radioBtnToAdd'", RadioButton.class);
    // Only the click method is bound for txvRight; the activity gets no field for it.
    view = Utils.findRequiredView(source, R.id.txvRight, "method 'addToParent'");
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addToParent();
      }
    });
    view = Utils.findRequiredView(source, R.id.imvLeft, "method 'back'");
    leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });

    // Resources come from the bound view's Context.
    Context context = source.getContext();
    Resources res = context.getResources();
    // Colours, the underline drawable and the title are resolved once, when binding runs.
    target.checkedColor = ContextCompat.getColor(context, R.color.colorAccent);
    target.unCheckedColor = ContextCompat.getColor(context, R.color.color_E1E1E1);
    target.radioBtnBottomImg = ContextCompat.getDrawable(context, R.drawable.radio_button_bottom_bg);
    target.title = res.getString(R.string.add_student_to_parent);
  }

  @Override
  public void unbind() {
    BindStudentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are cleared; checkedColor, unCheckedColor, radioBtnBottomImg and title keep
    // their values after unbind.
    target.recyclerView = null;
    target.radioGroup = null;
    target.etAuthCode = null;
    target.etPhone = null;
    target.tv_auth_code = null;
    target.phoneDelete = null;
    target.v_authCode = null;
    target.v_phone = null;
    target.btnSureBind = null;
    target.verificationSuccessBtn = null;
    target.verification_Success = null;
    target.addStudentToParent = null;
    target.successStudentRecycler = null;
    target.radioBtnToParent = null;
    target.radioBtnToAdd = null;

    // Removing each listener drops the listener's captured reference to the activity, so the views
    // no longer keep it alive.
    authCodeView.setOnClickListener(null);
    authCodeView = null;
    sureBindView.setOnClickListener(null);
    sureBindView = null;
    verificationSuccessView.setOnClickListener(null);
    verificationSuccessView = null;
    rightView.setOnClickListener(null);
    rightView = null;
    leftView.setOnClickListener(null);
    leftView = null;

    // The base binding is unbound last, after this class has released its own views.
    super.unbind();
  }
}
