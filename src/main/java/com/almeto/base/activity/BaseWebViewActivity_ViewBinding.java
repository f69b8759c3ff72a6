/*
 * Binds BaseWebViewActivity's web container and network-error string after the base activity's
 * bindings. The one-argument constructor searches the window's decor view; unbind clears the view
 * reference and throws if called twice.
 */
package com.almeto.base.activity;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.almeto.R;

public class BaseWebViewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private BaseWebViewActivity target;

  public BaseWebViewActivity_ViewBinding(BaseWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BaseWebViewActivity_ViewBinding(BaseWebViewActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout has no ll_webview view of type LinearLayout.
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.ll_webview, "field 'linearLayout'", LinearLayout.class);
    Context context = source.getContext();
    target.netError = context.getResources().getString(R.string.net_error);
  }

  @Override
  public void unbind() {
    BaseWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view is cleared; the bound string stays on the activity.
    target.linearLayout = null;

    super.unbind();
  }
}
