/*
 * Connects NotificationActivity's fields and back button to its layout. It looks up the list and
 * the empty-state text and loads the title string. It also hooks the toolbar back view to back()
 * through a debounced listener, so rapid repeat taps do not call it twice. unbind clears the views
 * and detaches that listener, and throws if called twice.
 */
package com.almeto.lps_client_patriarch;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almeto.base.activity.BaseActivity_ViewBinding;

public class NotificationActivity_ViewBinding extends BaseActivity_ViewBinding {
  private NotificationActivity target;

  /**
   * Kept only so that unbind can remove the click listener it set on this view.
   */
  private View backView;

  public NotificationActivity_ViewBinding(final NotificationActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.notification_recycler, "field 'recyclerView'", RecyclerView.class);
    target.noInfo = Utils.findRequiredViewAsType(source, R.id.notification_tv_no, "field 'noInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    target.title = source.getContext().getResources().getString(R.string.text_system_notification);
  }

  @Override
  public void unbind() {
    NotificationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.noInfo = null;

    // Removing the listener drops its reference to the activity, which would otherwise outlive the
    // unbind.
    backView.setOnClickListener(null);
    backView = null;

    super.unbind();
  }
}
