/*
 * Connects PersonalFragment to its inflated layout. The constructor looks up the menu RecyclerView
 * and the account TextView, wires the exit button to exitApp through a debouncing listener, and
 * copies the four clear-cache strings from resources. unbind reverses the view and listener parts.
 */
package com.almeto.Fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almeto.lps_client_patriarch.R;

public class PersonalFragment_ViewBinding implements Unbinder {
  private PersonalFragment target;

  private View exitAppView;

  public PersonalFragment_ViewBinding(final PersonalFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.af_rcv_menu_list, "field 'recyclerView'", RecyclerView.class);
    target.account = Utils.findRequiredViewAsType(source, R.id.aprv_account, "field 'account'", TextView.class);
    // The required lookups throw if the id is absent from the layout, naming the field or method
    // in the message.
    view = Utils.findRequiredView(source, R.id.af_btn_exit_app, "method 'exitApp'");
    exitAppView = view;
    // The debouncing listener ignores rapid repeat clicks, so one double tap does not run exitApp
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exitApp();
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
      target.clear_content = res.getString(R.string.clear_cache_content);
      target.clear_cache_title = res.getString(R.string.clear_cache_title);
      target.clear_cache_sure = res.getString(R.string.clear_cache_sure);
      target.clear_cache_cancel = res.getString(R.string.clear_cache_cancel);
  }

  @Override
  public void unbind() {
    PersonalFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.account = null;

    // Only the views and the click listener are released; the string fields keep their values.
    exitAppView.setOnClickListener(null);
    exitAppView = null;
  }
}
