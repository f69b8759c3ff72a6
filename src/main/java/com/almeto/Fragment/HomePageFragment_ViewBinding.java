/*
 * Connects HomePageFragment's linearLayout to the view with id home_page_parent and clears it on
 * unbind. The base binding gets the target and the source view's Context.
 */
package com.almeto.Fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.almeto.base.fragment.BaseWebFragment_ViewBinding;
import com.almeto.lps_client_patriarch.R;

public class HomePageFragment_ViewBinding extends BaseWebFragment_ViewBinding {
  private HomePageFragment target;

  public HomePageFragment_ViewBinding(HomePageFragment target, View source) {
    super(target, source.getContext());

    this.target = target;

    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.home_page_parent, "field 'linearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HomePageFragment target = this.target;
    // The first unbind clears target, so calling unbind again throws rather than nulling fields a
    // second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLayout = null;

    super.unbind();
  }
}
