/*
 * Binds UseNaviActivity to its layout. The constructor fills the pager, dot container, join and
 * message fields from source, reads the title string, and makes the join view call skip through a
 * debounced click listener. The join view is kept so that unbind can remove its listener. unbind
 * also nulls every bound field and then runs the base unbind, throwing IllegalStateException if it
 * is called a second time.
 */
package com.almeto.lps_client_patriarch;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almeto.base.activity.BaseActivity_ViewBinding;

public class UseNaviActivity_ViewBinding extends BaseActivity_ViewBinding {
  private UseNaviActivity target;

  private View skipView;

  public UseNaviActivity_ViewBinding(UseNaviActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.use_navi_ViewPager = Utils.findRequiredViewAsType(source, R.id.use_navi_ViewPager, "field 'use_navi_ViewPager'", ViewPager.class);
    target.use_navi_point = Utils.findRequiredViewAsType(source, R.id.use_navi_point, "field 'use_navi_point'", LinearLayout.class);
    // use_navi_join is found once and serves as both the field and the click target.
    view = Utils.findRequiredView(source, R.id.use_navi_join, "field 'use_navi_join' and method 'skip'");
    target.use_navi_join = Utils.castView(view, R.id.use_navi_join, "field 'use_navi_join'", LinearLayout.class);
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skip();
      }
    });
    target.use_navi_login_msg = Utils.findRequiredViewAsType(source, R.id.use_navi_login_msg, "field 'use_navi_login_msg'", TextView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.title = res.getString(R.string.function_title);
  }

  @Override
  public void unbind() {
    UseNaviActivity target = this.target;
    // target is nulled right after the check, which marks the bindings as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.use_navi_ViewPager = null;
    target.use_navi_point = null;
    target.use_navi_join = null;
    target.use_navi_login_msg = null;

    skipView.setOnClickListener(null);
    skipView = null;

    super.unbind();
  }
}
