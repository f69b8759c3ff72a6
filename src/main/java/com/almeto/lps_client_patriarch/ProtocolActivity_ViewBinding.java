/*
 * Connects ProtocolActivity's browser container and back button to its layout, and loads its four
 * strings. Taps on the toolbar back view go through a debounced listener to back(), which steps
 * back in the page or closes. unbind clears the container, detaches that listener and releases the
 * target; a second call throws. The string fields are left set.
 */
package com.almeto.lps_client_patriarch;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almeto.base.activity.BaseActivity_ViewBinding;

public class ProtocolActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ProtocolActivity target;

  private View backView;

  public ProtocolActivity_ViewBinding(final ProtocolActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.protocol_linearlayout, "field 'linearLayout'", LinearLayout.class);
    // The lookup carries the method name in its failure message, since this view only exists to
    // call back().
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    Resources res = source.getContext().getResources();
    target.netError = res.getString(R.string.text_web_connect);
    target.loading = res.getString(R.string.text_web_loading);
    target.title = res.getString(R.string.text_toolbar_protocol);
    target.privyTitle = res.getString(R.string.text_privacy_protocol);
  }

  @Override
  public void unbind() {
    ProtocolActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLayout = null;

    // Detaching first means a tap after unbind cannot call back() on a released activity.
    backView.setOnClickListener(null);
    backView = null;

    super.unbind();
  }
}
